/*
 * Builds a LoaderController from the owner and its view model store; the owner must also be a
 * ModelStoreOwner or the cast fails.
 */
package unnamed;

public abstract class ViewModelProviderUtil {
    public static LoaderController createProvider(LifecycleHost owner) {
        return new LoaderController(owner, ((ModelStoreOwner) owner).getViewModelStore());
    }
}
