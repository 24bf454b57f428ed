package com.galmevo.oem.bangpu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
