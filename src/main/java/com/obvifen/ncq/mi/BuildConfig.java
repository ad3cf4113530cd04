package com.obvifen.ncq.mi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
