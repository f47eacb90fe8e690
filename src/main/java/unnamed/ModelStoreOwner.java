package unnamed;

import java.util.Map;

public interface ModelStoreOwner {
    // The owner's models, by key.
    Map getViewModelStore();
}
