/*
 * Holds one shared instance in factory; the class declares no other members.
 */
package unnamed;

public final class ReflectionAccess {
    public static final ReflectionAccess factory = new ReflectionAccess();
}
