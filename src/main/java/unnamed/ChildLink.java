/*
 * An empty interface returned by JobHandle.invokeOnCompletion; NoOpHandle implements it.
 */
package unnamed;

public interface ChildLink {
}
