package com.norretia.android;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application ID, com.norretia.android.
     */
    public static final String C2D_MESSAGE = "com.norretia.android.permission.C2D_MESSAGE";
  }
}
