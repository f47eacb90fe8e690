/*
 * Computes the encoded byte size of one key/value map entry in protobuf wire format, with the key
 * as field 1 and the value as field 2. Each half's size is its tag size plus its payload size,
 * chosen by the ordinal of a ProtoFieldType, and the two halves are summed. The constructor only
 * packs the key type, value type and entry descriptor into a ValueTriple for later use with the
 * static method.
 */
package unnamed;

public final class PairSizeComputer {
    /**
     * Holds the key type, value type and descriptor. computePairSize is static and takes the
     * triple as a parameter rather than reading this field.
     */
    public final ValueTriple typePair;

    public PairSizeComputer(ProtoFieldType keyType, ProtoFieldType valueType, EntryDescriptor fieldDescriptor) {
        this.typePair = new ValueTriple(keyType, valueType, fieldDescriptor);
    }

    /**
     * typePair.first selects the key's encoding and typePair.second the value's. Key and value
     * must be the boxed types each case casts to, or a ClassCastException is thrown.
     */
    public static int computePairSize(ValueTriple typePair, Object key, Object value) {
        int fixed32Size;
        int j;
        int computeInt64SizeNoTag;
        Object obj = typePair.first;
        // Tag for field number 1. A GROUP type counts it twice because a group is closed by an end
        // tag of the same size.
        int computeTagSize = ProtoSizeUtil.computeTagSize(1);
        GroupFieldType groupType = ProtoFieldType.GROUP;
        if (((ProtoFieldType) obj) == groupType) {
            computeTagSize *= 2;
        }
        switch (((ProtoFieldType) obj).ordinal()) {
            // The cast and the getClass() call reject a wrong type or null. The size is the fixed
            // width of 8, 4 or 1 bytes, whatever the value.
            case 0:
                ((Double) key).getClass();
                fixed32Size = 8;
                break;
            case 1:
                ((Float) key).getClass();
                fixed32Size = 4;
                break;
            // Varint cases size the value by its magnitude.
            case 2:
                fixed32Size = ProtoSizeUtil.computeVarint64Size((Long) key);
                break;
            case 3:
                fixed32Size = ProtoSizeUtil.computeVarint64Size((Long) key);
                break;
            case 4:
                fixed32Size = ProtoSizeUtil.computeVarint64Size(((Integer) key).intValue());
                break;
            case 5:
                ((Long) key).getClass();
                fixed32Size = 8;
                break;
            case 6:
                ((Integer) key).getClass();
                fixed32Size = 4;
                break;
            case 7:
                ((Boolean) key).getClass();
                fixed32Size = 1;
                break;
            // Accepts either a ProtoBytes or a String. Bytes are sized as a varint length prefix
            // plus the length, and a String by computeStringSize.
            case 8:
                if (key instanceof ProtoBytes) {
                    j = ((ProtoBytes) key).size();
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                } else {
                    fixed32Size = ProtoSizeUtil.computeStringSize((String) key);
                    break;
                }
            // Uses the size reported by a(null) as it is, with no length prefix.
            case 9:
                fixed32Size = ((androidx.datastore.preferences.protobuf.b) key).a(null);
                break;
            // Adds a varint length prefix to the size from a(null). For 300 bytes the prefix is 2
            // bytes, for 302 in total.
            case 10:
                computeInt64SizeNoTag = ((androidx.datastore.preferences.protobuf.b) key).a(null);
                fixed32Size = ProtoSizeUtil.computeVarint32Size(computeInt64SizeNoTag) + computeInt64SizeNoTag;
                break;
            case 11:
                // Accepts ProtoBytes or a raw byte array, and both get a length prefix.
                if (key instanceof ProtoBytes) {
                    j = ((ProtoBytes) key).size();
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                } else {
                    j = ((byte[]) key).length;
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                }
            case 12:
                fixed32Size = ProtoSizeUtil.computeVarint32Size((Integer) key);
                break;
            case 13:
                fixed32Size = ProtoSizeUtil.computeVarint64Size(((Integer) key).intValue());
                break;
            case 14:
                ((Integer) key).getClass();
                fixed32Size = 4;
                break;
            case 15:
                ((Long) key).getClass();
                fixed32Size = 8;
                break;
            // ZigZag maps signed values to unsigned so that small negatives stay short. For
            // example, -1 becomes (-1 >> 31) ^ (-2) = 1 and 1 becomes 2, each taking one byte.
            case 16:
                int intValue = ((Integer) key).intValue();
                fixed32Size = ProtoSizeUtil.computeVarint32Size((intValue >> 31) ^ (intValue << 1));
                break;
            case 17:
                long longValue = ((Long) key).longValue();
                fixed32Size = ProtoSizeUtil.computeVarint64Size((longValue >> 63) ^ (longValue << 1));
                break;
            // Reached only if the ordinal has no case; after ProtoErrors.unreachable is called, 0
            // is returned.
            default:
                ProtoErrors.unreachable("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        // i holds the finished key half so the value switch can reuse fixed32Size.
        int i = fixed32Size + computeTagSize;
        Object obj2 = typePair.second;
        // Same tag rule, for field number 2.
        int computeTagSize2 = ProtoSizeUtil.computeTagSize(2);
        if (((ProtoFieldType) obj2) == groupType) {
            computeTagSize2 *= 2;
        }
        // Mirrors the key switch case for case, applied to value.
        switch (((ProtoFieldType) obj2).ordinal()) {
            case 0:
                ((Double) value).getClass();
                fixed32Size = 8;
                break;
            case 1:
                ((Float) value).getClass();
                fixed32Size = 4;
                break;
            case 2:
                fixed32Size = ProtoSizeUtil.computeVarint64Size((Long) value);
                break;
            case 3:
                fixed32Size = ProtoSizeUtil.computeVarint64Size((Long) value);
                break;
            case 4:
                fixed32Size = ProtoSizeUtil.computeVarint64Size(((Integer) value).intValue());
                break;
            case 5:
                ((Long) value).getClass();
                fixed32Size = 8;
                break;
            case 6:
                ((Integer) value).getClass();
                fixed32Size = 4;
                break;
            case 7:
                ((Boolean) value).getClass();
                fixed32Size = 1;
                break;
            case 8:
                if (value instanceof ProtoBytes) {
                    j = ((ProtoBytes) value).size();
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                } else {
                    fixed32Size = ProtoSizeUtil.computeStringSize((String) value);
                    // The String path and the a(null) path return directly, adding the same tag
                    // and key half as the common exit below.
                    computeInt64SizeNoTag = fixed32Size;
                    computeInt64SizeNoTag += computeTagSize2;
                    return computeInt64SizeNoTag + i;
                }
            case 9:
                computeInt64SizeNoTag = ((androidx.datastore.preferences.protobuf.b) value).a(null);
                computeInt64SizeNoTag += computeTagSize2;
                return computeInt64SizeNoTag + i;
            case 10:
                computeInt64SizeNoTag = ((androidx.datastore.preferences.protobuf.b) value).a(null);
                fixed32Size = ProtoSizeUtil.computeVarint32Size(computeInt64SizeNoTag) + computeInt64SizeNoTag;
                break;
            case 11:
                if (value instanceof ProtoBytes) {
                    j = ((ProtoBytes) value).size();
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                } else {
                    j = ((byte[]) value).length;
                    fixed32Size = ProtoSizeUtil.computeVarint32Size(j) + j;
                    break;
                }
            case 12:
                fixed32Size = ProtoSizeUtil.computeVarint32Size((Integer) value);
                break;
            case 13:
                fixed32Size = ProtoSizeUtil.computeVarint64Size(((Integer) value).intValue());
                break;
            case 14:
                ((Integer) value).getClass();
                fixed32Size = 4;
                break;
            case 15:
                ((Long) value).getClass();
                fixed32Size = 8;
                break;
            case 16:
                int intValue2 = ((Integer) value).intValue();
                fixed32Size = ProtoSizeUtil.computeVarint32Size((intValue2 >> 31) ^ (intValue2 << 1));
                break;
            case 17:
                long longValue2 = ((Long) value).longValue();
                fixed32Size = ProtoSizeUtil.computeVarint64Size((longValue2 >> 63) ^ (longValue2 << 1));
                break;
            default:
                ProtoErrors.unreachable("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        // Example: if computeTagSize gives 1 for both fields, a 4-byte fixed key and an 8-byte
        // fixed value total 1 + 4 + 1 + 8 = 14.
        computeInt64SizeNoTag = fixed32Size + computeTagSize2;
        return computeInt64SizeNoTag + i;
    }
}
