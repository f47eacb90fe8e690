/*
 * Robolectric unit tests that each build one helper class directly, drive it through its public
 * fields and methods, and assert the results. The subjects are a job that ignores cancellation,
 * how an await picks a cancel cause, a one-shot suspend step, and equality of function references.
 * They also cover protobuf map-entry sizing, copy-on-write map merging, view-model factories,
 * callback removal, transition view helpers and a parcelable bundle round trip. The runner
 * supplies real Android behaviour for Activity, View layout and Parcel.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.datastore.preferences.protobuf.b;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void nonCancellableJobStaysActive() {
        // The shared singleton must stay active after cancel(null), and start() returns false.
        // Every completion or join request gets the same no-op handle, and only asking for a
        // cancellation exception throws.
        NonCancellableJob job = NonCancellableJob.instance;
        job.cancel(null);
        assertTrue(job.isActive());
        assertFalse(job.start());
        assertSame(NoOpHandle.INSTANCE, job.invokeOnCompletion(null));
        assertSame(NoOpHandle.INSTANCE, job.invokeOnCompletionHandle(false, true, null));
        assertSame(NoOpHandle.INSTANCE, job.joinSuspend(null));
        assertEquals("NonCancellable", job.toString());
        assertThrows(IllegalStateException.class, job::getCancellationException);
    }

    @Test
    public void awaitCancelCausePrefersTheDeferredsRootCauseThenItsErrorThenTheParents() {
        DeferredJob deferred = new DeferredJob();
        JobBase parent = new JobBase();
        Exception root = new Exception(), error = new Exception(), parentError = new Exception();
        parent.state = new CompletedWithError(parentError);
        AwaitContinuation await = new AwaitContinuation(null, deferred);
        // The deferred's own root cause wins over the parent's error.
        deferred.state = new FinishingState(root);
        assertSame(root, await.getCancelCause(parent));
        deferred.state = new CompletedWithError(error);
        assertSame(error, await.getCancelCause(parent));
        // A finishing state with a null cause falls through to the parent, which is checked the
        // same way: its completed error is used, and later its root cause.
        deferred.state = new FinishingState(null);
        assertSame(parentError, await.getCancelCause(parent));
        parent.state = new FinishingState(root);
        assertSame(root, await.getCancelCause(parent));
    }

    /**
     * Records the last value passed to resumeWith, so a test can see whether the outer
     * continuation was resumed and with what. The empty context keeps any dispatcher out of the
     * way.
     */
    static class Completion implements Continuation {
        Object result;
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        public void resumeWith(Object result) { this.result = result; }
    }

    @Test
    public void suspendStepRunsItsBlockOnceAndResumesOnce() {
        final Object[] seen = new Object[1];
        Completion completion = new Completion();
        // The block returns COROUTINE_SUSPENDED, so the first resume only runs it and must leave
        // the completion untouched.
        SuspendStep step = new SuspendStep(completion, EmptyCoroutineContext.INSTANCE, new SingleArgFunction() {
            public Object invoke(Object continuation) { seen[0] = continuation; return IntrinsicsKt.getCOROUTINE_SUSPENDED(); }
        });
        step.resumeWith(Unit.INSTANCE);
        assertSame(step, seen[0]);
        assertNull(completion.result);
        // The second resume passes the value through to the completion. The third must not rerun
        // anything; instead the completion receives a result whose text says the coroutine had
        // already completed.
        step.resumeWith("value");
        assertEquals("value", completion.result);
        step.resumeWith("again");
        assertTrue(completion.result.toString().contains("This coroutine had already completed"));
        // A block that also reports arity 2 is not run as a one-argument block. The
        // ClassCastException this causes reaches the completion as its result rather than being
        // thrown from resumeWith.
        abstract class TwoArgs implements SingleArgFunction, ArityFunction { }
        new SuspendStep(completion, EmptyCoroutineContext.INSTANCE, new TwoArgs() {
            public Object invoke(Object continuation) { return "ran"; }
            public int getArity() { return 2; }
        }).resumeWith(Unit.INSTANCE);
        assertTrue(completion.result.toString().contains("ClassCastException"));
    }

    @Test
    public void functionReferencesCompareByNameSignatureAndOwner() {
        String signature = "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;";
        CreateSegmentFunction function = CreateSegmentFunction.CREATE_SEGMENT;
        // A fresh instance with the same owner, name and signature is equal; changing the name or
        // the owner breaks equality.
        assertEquals(function, new CreateSegmentFunction(2, SemaphoreKt.class, "createSegment", signature, 0));
        assertNotEquals(function, new CreateSegmentFunction(2, SemaphoreKt.class, "other", signature, 1));
        assertNotEquals(function, new CreateSegmentFunction(2, SemaphoreSegment.class, "createSegment", signature, 1));
        // Hash combines the parts as 961·owner + 31·name + signature.
        assertEquals(signature.hashCode() + 31 * ("createSegment".hashCode() + 31 * SemaphoreKt.class.hashCode()), function.hashCode());
        assertEquals("function createSegment (Kotlin reflection is not available)", function.toString());
        // The name <init> is rendered as a constructor rather than as a named function.
        assertEquals("constructor (Kotlin reflection is not available)", new CreateSegmentFunction(2, SemaphoreKt.class, "<init>", "", 1).toString());
        SemaphoreSegment previous = new SemaphoreSegment(1, null, 0);
        // invoke(5, previous) builds a new segment with id 5 whose prev link points at previous.
        SemaphoreSegment segment = (SemaphoreSegment) function.invoke(5, previous);
        assertEquals(5, segment.id);
        assertSame(previous, segment.prev);
    }

    /**
     * a(schema) returns 3, which the size test counts as the body length of a group or message.
     */
    static class Message extends b {
        public int a(Object schema) { return 3; }
    }

    /**
     * Builds a computer for the key and value types and sizes one entry. Each expected value below
     * is tag bytes plus payload, with a one-byte tag for each field.
     */
    static int size(ProtoFieldType key, ProtoFieldType value, Object k, Object v) {
        return PairSizeComputer.computePairSize(new PairSizeComputer(key, value, null).typePair, k, v);
    }

    @Test
    public void mapEntrySizesFollowProtobuf() {
        // 150 needs a two-byte varint, giving 1+2=3. A negative int32 is sign-extended to a
        // ten-byte varint, giving 1+10=11.
        assertEquals(3 + 11, size(ProtoFieldType.INT32, ProtoFieldType.INT32, 150, -1));
        // sint32 -1 zigzags to 1, which takes one byte (2). "héllo" is six UTF-8 bytes because é
        // takes two, plus a length byte and a tag (8).
        assertEquals(2 + 8, size(ProtoFieldType.SINT32, ProtoFieldType.STRING, -1, "héllo"));
        // A bool takes one byte (2). uint32 -1 is read as 4294967295, a five-byte varint (6).
        assertEquals(2 + 6, size(ProtoFieldType.BOOL, ProtoFieldType.UINT32, true, -1));
        // Three bytes need tag, length and data (5). A 200-byte array needs a two-byte length
        // prefix: 1+2+200=203.
        assertEquals(5 + 203, size(ProtoFieldType.BYTES, ProtoFieldType.BYTES, new ProtoBytes(new byte[3]), new byte[200]));
        // A group key writes start and end tags around its 3 bytes (2+3). A message value writes a
        // tag, a one-byte length and 3 bytes (1+4).
        assertEquals((2 + 3) + (1 + 4), size(ProtoFieldType.GROUP, ProtoFieldType.MESSAGE, new Message(), new Message()));
        // sint64 MIN_VALUE zigzags to 2^64−1, a ten-byte varint. fixed64 is always eight bytes.
        assertEquals((1 + 10) + (1 + 8), size(ProtoFieldType.SINT64, ProtoFieldType.FIXED64, Long.MIN_VALUE, 1L));
    }

    @Test
    public void mergeCopiesAnImmutableMapBeforeWriting() {
        CopyableMap map = new CopyableMap();
        map.put("a", 1);
        map.mutable = false;
        // Merging in an empty map returns the first map as is, even when that map is immutable.
        assertSame(map, MapMerger.merge(map, new CopyableMap()));
        CopyableMap other = new CopyableMap();
        other.put("b", 2);
        // With entries to add and an immutable target, merge returns a new map holding both and
        // leaves the original as it was. Once the target is mutable, it is written to and returned
        // itself.
        CopyableMap merged = MapMerger.merge(map, other);
        assertEquals("{a=1, b=2}", merged.toString());
        assertEquals("{a=1}", map.toString());
        map.mutable = true;
        assertSame(map, MapMerger.merge(map, other));
    }

    public static class Plain extends ViewModelBase { }

    public static class NeedsArgument extends ViewModelBase {
        public NeedsArgument(int value) { }
    }

    /**
     * The provider reads this owner's store map. That is how two providers made for one owner end
     * up sharing the loader model kept there.
     */
    static class Owner implements LifecycleHost, ModelStoreOwner {
        final Map store = new HashMap();
        public Map getViewModelStore() { return store; }
    }

    @Test
    public void factoryMakesEachKindAndProviderReusesTheStoresModel() {
        // The int picks the kind. 0 gives a fragment-state model with automatic saving on, and 1
        // gives a loader model. 2 creates the passed class, or gives null when that class has no
        // no-argument constructor.
        assertTrue(((FragmentStateModel) new ObjectFactory(0).create(null)).stateAutomaticallySaved);
        assertTrue(new ObjectFactory(1).create(null) instanceof LoaderModel);
        assertTrue(new ObjectFactory(2).create(Plain.class) instanceof Plain);
        assertNull(new ObjectFactory(2).create(NeedsArgument.class));
        Owner owner = new Owner();
        LoaderController controller = ViewModelProviderUtil.createProvider(owner);
        assertSame(owner, controller.owner);
        // The second provider finds the loader model already in the owner's store instead of
        // making another.
        assertSame(controller.loaderModel, ViewModelProviderUtil.createProvider(owner).loaderModel);
    }

    @Test
    public void removeCallbackDetachesItsObserverAndRefreshes() {
        final int[] refreshes = {0};
        final List<LifecycleObserver> removed = new ArrayList<>();
        // The task counts refreshes. Each removeCallback call must trigger one, including the
        // second call for a callback already gone.
        CallbackRegistry registry = new CallbackRegistry(new RefreshTask() {
            public void run() { refreshes[0]++; }
        });
        Lifecycle lifecycle = new Lifecycle() {
            public void addObserver(LifecycleObserver observer) { }
            public void removeObserver(LifecycleObserver observer) { removed.add(observer); }
            public State getCurrentState() { return State.RESUMED; }
        };
        LifecycleObserver observer = new LifecycleObserver() { };
        RegisteredCallback callback = new RegisteredCallback();
        LifecycleBinding binding = new LifecycleBinding(lifecycle, observer);
        // The callback is placed directly in both the listener list and the pending map, so its
        // removal from each can be checked.
        registry.listeners.add(callback);
        registry.pending.put(callback, binding);
        // Removal empties both collections, removes the binding's observer from its lifecycle and
        // nulls the binding's observer field.
        registry.removeCallback(callback);
        assertTrue(registry.listeners.isEmpty() && registry.pending.isEmpty());
        assertEquals(Collections.singletonList(observer), removed);
        assertNull(binding.observer);
        // Removing again finds nothing but still refreshes, which brings the count to 2.
        registry.removeCallback(callback);
        assertEquals(2, refreshes[0]);
    }

    /**
     * Builds a FrameLayout with the given children. A null name leaves the group without a
     * transition name.
     */
    static FrameLayout group(Activity activity, String name, View... children) {
        FrameLayout group = new FrameLayout(activity);
        group.setTransitionName(name);
        for (View child : children) group.addView(child);
        return group;
    }

    @Test
    public void transitionHelpersCollectNamedViewsAndScreenBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View a = group(activity, "a"), c = group(activity, "c"), d = group(activity, "d");
        FrameLayout g = group(activity, "g", c), unnamed = group(activity, null, d), root = group(activity, "root", a, g, unnamed);
        List list = new ArrayList();
        list.add(a);
        // a, already in the list, is not added again. Root, g and c follow in breadth-first order.
        // The unnamed group is left out, and so is d inside it.
        FragmentTransitionImpl.bfsAddViewChildren(list, root);
        assertEquals(Arrays.asList(a, root, g, c), list);
        FragmentTransitionImpl.bfsAddViewChildren(list, a);
        assertEquals(4, list.size());
        Rect bounds = new Rect(1, 1, 1, 1);
        // Before root is set as content and laid out, the call leaves the rect unchanged.
        FragmentTransitionImpl.getBoundsOnScreen(c, bounds);
        assertEquals(new Rect(1, 1, 1, 1), bounds);
        activity.setContentView(root);
        root.layout(0, 0, 100, 100);
        g.layout(10, 20, 60, 70);
        c.layout(5, 5, 25, 35);
        // Scrolling g moves c on screen. The bounds must equal c's screen location plus its 20×30
        // size (25−5 by 35−5).
        g.scrollTo(2, 3);
        int[] location = new int[2];
        c.getLocationOnScreen(location);
        FragmentTransitionImpl.getBoundsOnScreen(c, bounds);
        assertEquals(new Rect(location[0], location[1], location[0] + 20, location[1] + 30), bounds);
        // A null list and an empty list both count as empty.
        assertTrue(FragmentTransitionImpl.isNullOrEmpty(null) && FragmentTransitionImpl.isNullOrEmpty(list.subList(0, 0)));
        assertFalse(FragmentTransitionImpl.isNullOrEmpty(list));
    }

    @Test
    public void parcelableBundleRoundTrips() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Parcel parcel = Parcel.obtain();
        // The bundle is written with writeBundle and read through CREATOR, so a plain bundle is
        // all the parcel needs to hold.
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        ParcelableBundle read = ParcelableBundle.CREATOR.createFromParcel(parcel);
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        again.setDataPosition(0);
        ClassLoader loader = getClass().getClassLoader();
        // The class-loader path must set the given loader on the bundle it reads.
        ParcelableBundle back = ((Parcelable.ClassLoaderCreator<ParcelableBundle>) ParcelableBundle.CREATOR).createFromParcel(again, loader);
        assertEquals("v", back.bundle.getString("k"));
        assertSame(loader, back.bundle.getClassLoader());
    }
}
