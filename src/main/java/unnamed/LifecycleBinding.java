package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

// The lifecycle a callback is registered with, and the observer that registered it.
public final class LifecycleBinding {
    public final Lifecycle lifecycle;
    public LifecycleObserver observer;

    public LifecycleBinding(Lifecycle lifecycle, LifecycleObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
    }
}
