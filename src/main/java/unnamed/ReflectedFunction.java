/*
 * An empty interface; CallableRef.reflect returns one, and CallableRef has a field of this type.
 */
package unnamed;

public interface ReflectedFunction {
}
