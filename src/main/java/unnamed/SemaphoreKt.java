package unnamed;

// The file class of the semaphore, which owns createSegment.
public final class SemaphoreKt {
}
