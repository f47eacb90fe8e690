/*
 * A fixed set of eighteen protobuf field types as shared constants. Each holds its position, from
 * 0 for DOUBLE to 17 for SINT64, and ordinal() returns it. There is no equals, so types compare by
 * identity.
 */
package unnamed;

// The protobuf field types in wire order; ordinal() is the position.
public class ProtoFieldType {
    public static final ProtoFieldType DOUBLE = new ProtoFieldType(0);
    public static final ProtoFieldType FLOAT = new ProtoFieldType(1);
    public static final ProtoFieldType INT64 = new ProtoFieldType(2);
    public static final ProtoFieldType UINT64 = new ProtoFieldType(3);
    public static final ProtoFieldType INT32 = new ProtoFieldType(4);
    public static final ProtoFieldType FIXED64 = new ProtoFieldType(5);
    public static final ProtoFieldType FIXED32 = new ProtoFieldType(6);
    public static final ProtoFieldType BOOL = new ProtoFieldType(7);
    public static final ProtoFieldType STRING = new ProtoFieldType(8);
    /**
     * GROUP alone is built as a GroupFieldType, so it can be told apart by its class as well as by
     * ordinal 9.
     */
    public static final GroupFieldType GROUP = new GroupFieldType(9);
    public static final ProtoFieldType MESSAGE = new ProtoFieldType(10);
    public static final ProtoFieldType BYTES = new ProtoFieldType(11);
    public static final ProtoFieldType UINT32 = new ProtoFieldType(12);
    public static final ProtoFieldType ENUM = new ProtoFieldType(13);
    public static final ProtoFieldType SFIXED32 = new ProtoFieldType(14);
    public static final ProtoFieldType SFIXED64 = new ProtoFieldType(15);
    public static final ProtoFieldType SINT32 = new ProtoFieldType(16);
    public static final ProtoFieldType SINT64 = new ProtoFieldType(17);

    /**
     * For example, STRING.ordinal() is 8 and BYTES.ordinal() is 11.
     */
    private final int ordinal;

    /**
     * Package-private, so new types can only be made inside this package, as GroupFieldType does.
     */
    ProtoFieldType(int ordinal) {
        this.ordinal = ordinal;
    }

    public final int ordinal() {
        return ordinal;
    }
}
