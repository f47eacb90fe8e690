/*
 * Interface that adds to ValueSupplier one method that combines three transition objects into one.
 */
package unnamed;

public interface TransitionMerger extends ValueSupplier {

    Object mergeTransitions(Object appearedTasks, Object disappearedTasks, Object movedTasks);
}
