package com.jalrorel.game.free.jollydaysfarm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrorel.game.free.jollydaysfarm";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 101010;
  public static final String VERSION_NAME = "1.1.1";
}
