/*
 * Holds the app's custom permission names as string constants for messaging and maps.
 */
package com.eltatro;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.eltatro.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.eltatro.permission.MAPS_RECEIVE";
  }
}
