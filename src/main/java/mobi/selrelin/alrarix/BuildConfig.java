package mobi.selrelin.alrarix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.alrarix";
  public static final String BUILD_TYPE = "release";
}
