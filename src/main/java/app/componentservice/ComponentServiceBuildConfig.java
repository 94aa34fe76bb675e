/*
 * Compile-time constants for this module's build: debugging off, a release build type and its
 * application identifier.
 */
package app.componentservice;

public final class ComponentServiceBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.qm.componentservice";
  public static final String BUILD_TYPE = "release";
}
