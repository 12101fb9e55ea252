package com.cyvitia.sudoku;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvitia.sudoku";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.0.7";
}
