/*
 * Fixed build constants for this module: a release build with debug off, version code 3 named 1.3.
 */
package com.symedor.util;

public final class UtilBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.symedor.util";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.3";
}
