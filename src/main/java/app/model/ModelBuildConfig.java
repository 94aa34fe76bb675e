/*
 * Compile-time build constants for the model module: debugging disabled, a release build type and
 * its application identifier.
 */
package app.model;

public final class ModelBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.selrelin.qm.model";
  public static final String BUILD_TYPE = "release";
}
