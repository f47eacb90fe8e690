package unnamed;

// A callback that CallbackRegistry holds.
public class RegisteredCallback {
}
