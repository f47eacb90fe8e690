package unnamed;

public abstract class uf extends KFunctionBase {
    public uf(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
