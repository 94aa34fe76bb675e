/*
 * Build-time constants for a release build with debugging turned off.
 */
package app.router;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.shop.selflibrary";
  public static final String BUILD_TYPE = "release";
}
