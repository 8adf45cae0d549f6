package com.renmerix.viimsiapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated constants holding the app-scoped permission name used for cloud-to-device messaging.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.renmerix.viimsiapp.permission.C2D_MESSAGE";
  }
}
