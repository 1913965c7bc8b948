/*
 * Defines the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.drasavik.verdadoretohot;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.drasavik.verdadoretohot.permission.C2D_MESSAGE";
    }
}
