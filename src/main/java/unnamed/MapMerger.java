/*
 * Merges one CopyableMap into another, writing into the first map when it is mutable and into a
 * copy when it is not.
 */
package unnamed;

public final class MapMerger {
    public static CopyableMap merge(Object self, Object other) {
        CopyableMap map = (CopyableMap) self;
        CopyableMap map2 = (CopyableMap) other;

        if (map2.isEmpty()) {
            return map;
        }

        // A read-only receiver is never changed in place, and prepareWrite runs before putAll.
        CopyableMap ensuredMap = map.mutable ? map : map.copy();
        ensuredMap.prepareWrite();

        if (!map2.isEmpty()) {
            ensuredMap.putAll(map2);
        }

        return ensuredMap;
    }
}
