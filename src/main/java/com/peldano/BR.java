/*
 * Fixed integer ids for binding variable names, mapped back to names by DataBinderMapperImpl.
 */
package com.peldano;

public class BR {
  public static final int _all = 0;

  public static final int commonToolbarContract = 1;

  public static final int contract = 2;

  public static final int view = 3;
}
