package com.selravik.baolongjinhua;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
