package unnamed;

// A job with a result to await.
public class DeferredJob extends JobBase {
}
