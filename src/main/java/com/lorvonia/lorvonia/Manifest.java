package com.lorvonia.lorvonia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names scoped to this application id, declared for push messaging and data access.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorvonia.lorvonia.permission.C2D_MESSAGE";
    public static final String UA_DATA = "com.lorvonia.lorvonia.permission.UA_DATA";
  }
}
