package unnamed;

import java.util.LinkedHashMap;

// A map that can be made read-only; writers call prepareWrite first, or write to a copy.
public final class CopyableMap extends LinkedHashMap {
    public boolean mutable = true;

    public final CopyableMap copy() {
        CopyableMap copy = new CopyableMap();
        copy.putAll(this);
        return copy;
    }

    public final void prepareWrite() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
