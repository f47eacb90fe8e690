package unnamed;

// Told when the activity enters or leaves picture-in-picture mode.
public interface PipModeListener {
}
