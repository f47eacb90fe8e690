package unnamed;

// The type of a GROUP field, whose value is closed by an end tag as well as opened by one.
public final class GroupFieldType extends ProtoFieldType {
    GroupFieldType(int ordinal) {
        super(ordinal);
    }
}
