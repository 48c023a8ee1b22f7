/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.galtaren.printer.event;

public class RefreshEventBus {
}
