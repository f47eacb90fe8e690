package unnamed;

// Something with a lifecycle, such as an activity or a fragment.
public interface LifecycleHost {
}
