/*
 * Lets callers add and remove listeners that are told when picture-in-picture mode changes.
 */
package unnamed;

public interface PipModeListenerHost {

    void addOnPictureInPictureModeChangedListener(PipModeListener onPipModeChangeListener);

    void removeOnPictureInPictureModeChangedListener(PipModeListener onPipModeChangeListener);
}
