package unnamed;

// A segment of a semaphore's queue.
public final class sq {
    public final long id;
    public final sq prev;
    public final int pointers;

    public sq(long id, sq prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
    }
}
