package unnamed;

public final class CreateSegmentFunction extends uf implements lf {
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, rq.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public CreateSegmentFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object id, Object prev) {
        long segmentId = ((Number) id).longValue();
        sq previous = (sq) prev;
        return new sq(segmentId, previous, 0);
    }
}
