/*
 * Marks a function-like type that yields a value on demand through getValue.
 */
package unnamed;

public interface ValueSupplier extends FunctionMarker {
    Object getValue();
}
