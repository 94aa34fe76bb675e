package library.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.library";
  public static final String BUILD_TYPE = "release";
}
