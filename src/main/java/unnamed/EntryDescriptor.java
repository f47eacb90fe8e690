package unnamed;

// Describes a map entry's fields.
public final class EntryDescriptor {
}
