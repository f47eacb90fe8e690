/*
 * An empty handle type returned by invokeOnCompletionHandle and joinSuspend; NoOpHandle implements
 * it.
 */
package unnamed;

public interface DisposableRef {
}
