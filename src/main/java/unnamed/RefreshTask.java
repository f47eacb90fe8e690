package unnamed;

// What CallbackRegistry runs after a callback is removed.
public interface RefreshTask {
    void run();
}
