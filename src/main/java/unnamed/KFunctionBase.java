/*
 * Represents a callable reference with a fixed arity whose identity comes from its name,
 * signature, receiver and owner, held by the CallableRef base. reflect returns the object itself,
 * and equals and toString cache that result in the inherited reflected field.
 */
package unnamed;

public abstract class KFunctionBase extends CallableRef implements ArityFunction, ReflectedFunction, FunctionMarker {
    public final int arity;

    public KFunctionBase(int arity, Class owner, String name, String signature, int flags) {
        this(arity, NoReceiver.INSTANCE, owner, name, signature, flags, 0);
    }

    public KFunctionBase(int arity, Object receiver, Class owner, String name, String signature,
                         int flags, int mask) {
        // Only the lowest bit of flags is passed on, as a boolean: flags 3 gives true and flags 2
        // gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final ReflectedFunction reflect() {
        ReflectionAccess.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two instances are equal when name, signature, receiver and owner all match; arity is not
        // compared.
        if (obj instanceof KFunctionBase) {
            KFunctionBase k = (KFunctionBase) obj;
            return name.equals(k.name)
                    && signature.equals(k.signature)
                    && ViewUtils2.areEqual(receiver, k.receiver)
                    && getOwner().equals(k.getOwner());
        }
        if (obj instanceof ReflectedFunction) {
            ReflectedFunction reflected = this.reflected;
            if (reflected == null) {
                reflected = reflect();
                this.reflected = reflected;
            }
            return obj.equals(reflected);
        }
        return false;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final int hashCode() {
        // Computed as (owner * 31 + name) * 31 + signature. The receiver is left out, and equal
        // objects still share these three parts.
        return signature.hashCode() + ((name.hashCode() + (getOwner().hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        ReflectedFunction reflected = this.reflected;
        if (reflected == null) {
            reflected = reflect();
            this.reflected = reflected;
        }
        // Because reflect returns this, this branch is skipped and the plain description is built;
        // the name <init> marks a constructor.
        if (reflected != this) {
            return reflected.toString();
        }
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
