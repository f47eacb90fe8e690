package unnamed;

public final class ViewCompatStatics {
    public static final int marker = 0;
}
