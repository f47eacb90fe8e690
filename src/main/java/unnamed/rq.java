package unnamed;

public final class rq {
    public static final int a = 0;
}
