package androidx.datastore.preferences.protobuf;

// A protobuf message that knows its serialized size.
public abstract class b implements a {
    public abstract int a(Object schema);
}
