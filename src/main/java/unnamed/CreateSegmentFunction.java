/*
 * Wraps a two-argument function that builds a new SemaphoreSegment from a numeric id and the
 * previous segment, so the call can be passed around as a function object.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CreateSegmentFunction extends KFunctionBase implements Function2 {
    /**
     * One shared instance with arity 2, matching the two arguments that invoke takes.
     */
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, SemaphoreKt.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object id, Object prev) {
        // The id arrives boxed, so any Number subclass is accepted and narrowed to long.
        long segmentId = ((Number) id).longValue();
        SemaphoreSegment previous = (SemaphoreSegment) prev;
        return new SemaphoreSegment(segmentId, previous, 0);
    }
}
