package unnamed;

import java.util.Arrays;
import java.util.List;

public final class CollectionUtils {
    // A fixed-size List over the array.
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
