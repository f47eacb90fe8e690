package unnamed;

import java.nio.charset.StandardCharsets;

// Encoded sizes as protobuf computes them.
public final class ProtoSizeUtil {

    public static int computeTagSize(int fieldNumber) {
        return computeVarint32Size(fieldNumber << 3);
    }

    // The value is read as unsigned, so a negative one takes five bytes.
    public static int computeVarint32Size(int value) {
        return computeVarint64Size(value & 0xFFFFFFFFL);
    }

    public static int computeVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeStringSize(String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeVarint32Size(length) + length;
    }
}
