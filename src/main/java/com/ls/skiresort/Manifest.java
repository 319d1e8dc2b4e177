package com.ls.skiresort;

/** Permissions used by this application. */
public final class Manifest {
  public static final class permission {
    /**
     * Prefixed with the application id, and must match the permission declared in the manifest.
     */
    public static final String C2D_MESSAGE = "com.ls.skiresort.mthigh.permission.C2D_MESSAGE";
  }
}
