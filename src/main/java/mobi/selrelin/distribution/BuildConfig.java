package mobi.selrelin.distribution;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.distribution";
  public static final String BUILD_TYPE = "release";
}
