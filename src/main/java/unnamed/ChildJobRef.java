/*
 * An empty interface; JobHandle.invokeOnCompletion takes one as its handler.
 */
package unnamed;

public interface ChildJobRef {
}
