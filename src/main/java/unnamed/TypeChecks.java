package unnamed;

public final class TypeChecks {
    // A function that states its arity must take arity arguments.
    public static void checkArity(int arity, Object function) {
        if (function instanceof ArityFunction && ((ArityFunction) function).getArity() != arity) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
