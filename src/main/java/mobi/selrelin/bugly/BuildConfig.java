package mobi.selrelin.bugly;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.bugly";
  public static final String BUILD_TYPE = "release";
}
