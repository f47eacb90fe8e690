/*
 * Keeps registered callbacks in a copy-on-write list and maps each callback to its lifecycle
 * binding; removing a callback detaches its lifecycle observer, clears it from the binding, then
 * runs the onEmpty task.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackRegistry {
    public final RefreshTask onEmpty;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public final HashMap pending = new HashMap();

    public CallbackRegistry(RefreshTask onEmpty) {
        this.onEmpty = onEmpty;
    }

    public final void removeCallback(final RegisteredCallback onBackPressedCallback) {
        this.listeners.remove(onBackPressedCallback);
        LifecycleBinding binding = (LifecycleBinding) this.pending.remove(onBackPressedCallback);
        if (binding != null) {
            binding.lifecycle.removeObserver(binding.observer);
            binding.observer = null;
        }
        // Runs on every removal, even for a callback that was never registered.
        this.onEmpty.run();
    }
}
