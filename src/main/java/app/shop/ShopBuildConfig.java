/*
 * Compile-time constants for the shop app build: a release build type, the version code and name,
 * and credential and identifier strings for the services the app uses.
 */
package app.shop;

public final class ShopBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.shop";
  public static final String BUILD_TYPE = "release";
  /**
   * The version code tracks the name digit by digit, so name 1.0.2 pairs with code 102.
   */
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
  /**
   * These static final String literals are inlined into every class that reads them, so changing
   * one requires recompiling those classes.
   */
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String API_SECRET = "YOUR_API_SECRET";
  public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
  public static final String PUSH_APP_SECRET = "YOUR_PUSH_APP_SECRET";
  public static final String ANALYTICS_APP_ID = "YOUR_ANALYTICS_APP_ID";
  public static final String MAP_KEY = "YOUR_MAP_KEY";
  public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
  public static final String ENCRYPTED_TOKEN = "/ieeiSG1ODMgUqH+gzL9fb13qY7tO8oCONioaJA02TyKLQv7LTskVxtfAOPDggDeYXUtD1Vn2NOghR8Gb0rC0/FREMRg1hQKKpOEeIMMtLCiA9c/xFdbyxgYrYWfhqEJYnu91RsneUjmLW+2ym87UW7QOb7IMiHyCl4WmnqrI4ugapBsB0+46aGDqb+pU1Mw9yH3Km5IRTJSxujxFlx8mZv/WkQY6ZMaWGXdPuzDYuoQmCdkYkKethNdV/BhG+hdDFDphZXJlaZcOSFATNJ7/Va1aJWCukBCqGe7acVkUNmPDABDsinhWw==";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
  public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
  public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
}
