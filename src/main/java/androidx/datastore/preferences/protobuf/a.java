package androidx.datastore.preferences.protobuf;

// A protobuf message.
public interface a {
}
