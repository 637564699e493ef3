/*
 * Holds one permission name constant, qualified by this application's package.
 */
package com.brinovex.accanitodiglio.benevento.it;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brinovex.accanitodiglio.benevento.it.permission.C2D_MESSAGE";
  }
}
