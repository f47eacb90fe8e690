/*
 * Creates view models by a kind fixed at construction. Kind 0 returns a new
 * FragmentStateModel(true) and kind 1 a new LoaderModel, both ignoring the requested class. Any
 * other kind calls the class's declared no-argument constructor reflectively.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ObjectFactory implements ViewModelFactory {
    public static ObjectFactory instance;
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public ViewModelBase create(Class clazz) {
        switch (this.kind) {
            case 0:
                return new FragmentStateModel(true);
            case 1:
                return new LoaderModel();
            default:
                try {
                    return (ViewModelBase) clazz.getDeclaredConstructor(null).newInstance(null);
                } catch (NoSuchMethodException e) {
                    // A missing constructor, an abstract class or an inaccessible constructor is
                    // passed to ErrorReporter with the class; null is returned if the reporter
                    // returns.
                    ErrorReporter.instantiationFailed("Cannot create an instance of ", clazz, e);
                    return null;
                } catch (InstantiationException e) {
                    ErrorReporter.instantiationFailed("Cannot create an instance of ", clazz, e);
                    return null;
                } catch (IllegalAccessException e) {
                    ErrorReporter.instantiationFailed("Cannot create an instance of ", clazz, e);
                    return null;
                } catch (InvocationTargetException e) {
                    // An exception thrown by the constructor itself is unwrapped and rethrown as
                    // is.
                    throw sneakyThrow(e.getCause());
                }
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
