package unnamed;

// A reference to a callable: its receiver, owner, name and JVM signature.
public abstract class CallableRef {
    public final Object receiver;
    public final String name;
    public final String signature;
    public ReflectedFunction reflected;
    private final Class owner;

    public CallableRef(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    public Object getOwner() {
        return owner;
    }

    public abstract ReflectedFunction reflect();
}
