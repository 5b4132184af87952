package travel.itours.malps.en;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
