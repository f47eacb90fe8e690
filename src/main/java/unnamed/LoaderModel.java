/*
 * A view model with no members of its own; LoaderController keeps one per store.
 */
package unnamed;

public final class LoaderModel extends ViewModelBase {
}
