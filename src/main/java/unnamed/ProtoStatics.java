package unnamed;

public final class ProtoStatics {
    public static final int marker = 0;
}
