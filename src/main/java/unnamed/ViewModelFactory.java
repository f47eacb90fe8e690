/*
 * Creates a ViewModelBase instance for the class passed to create.
 */
package unnamed;

public interface ViewModelFactory {
    ViewModelBase create(Class clazz);
}
