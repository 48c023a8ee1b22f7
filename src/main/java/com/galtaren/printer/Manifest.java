/*
 * Defines the custom JPush message permission name as a string constant.
 */
package com.galtaren.printer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.quickcolor.fight.permission.JPUSH_MESSAGE";
    }
}
