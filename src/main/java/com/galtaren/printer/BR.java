/*
 * Holds binding variable ids; only _all, id 0, is declared here.
 */
package com.galtaren.printer;

public class BR {
  public static final int _all = 0;
}
