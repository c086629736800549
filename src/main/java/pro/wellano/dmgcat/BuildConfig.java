package pro.wellano.dmgcat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
