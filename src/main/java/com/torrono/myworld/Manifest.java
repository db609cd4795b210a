/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.torrono.myworld;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torrono.myworld.permission.C2D_MESSAGE";
    }
}
