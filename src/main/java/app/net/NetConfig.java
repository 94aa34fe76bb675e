/*
 * Compile-time network constants; the API clients read DEBUG from here to choose their HTTP log
 * level.
 */
package app.net;

// 编译配置常量
public final class NetConfig {

  public final static String BASE_URL = "mobi.selrelin.net";
  public final static boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

}
