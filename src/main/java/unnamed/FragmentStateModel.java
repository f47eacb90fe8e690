/*
 * A view model recording whether fragment state is saved automatically, fixed at construction.
 */
package unnamed;

public final class FragmentStateModel extends ViewModelBase {
    public final boolean stateAutomaticallySaved;

    public FragmentStateModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
