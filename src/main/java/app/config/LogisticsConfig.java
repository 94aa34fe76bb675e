/*
 * Compile-time build constants: a package identifier, a debug flag and a build type name.
 */
package app.config;

public final class LogisticsConfig {
  // 项目包名
  public static final String PACKAGE_ID = "mobi.selrelin.logistics";
  
  // 是否为debug版本
  public static final boolean DEBUG = false;
  
  // 编译类型
  public static final String BUILD_TYPE = "release";
}
