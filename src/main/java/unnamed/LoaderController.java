package unnamed;

import java.util.Map;

// Keeps the owner and the LoaderModel of its store, which it makes when the store has none.
public final class LoaderController {
    public final LifecycleHost owner;
    public final LoaderModel loaderModel;

    public LoaderController(LifecycleHost owner, Map store) {
        this.owner = owner;
        String key = LoaderModel.class.getName();
        LoaderModel model = (LoaderModel) store.get(key);
        if (model == null) {
            model = (LoaderModel) new ObjectFactory(1).create(LoaderModel.class);
            store.put(key, model);
        }
        this.loaderModel = model;
    }
}
