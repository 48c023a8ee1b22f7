/*
 * Declares an empty public class with no fields or methods.
 */
package com.galtaren.printer;

public class DataBindingInfo {
}
