/*
 * Holds the app's permission name as a constant for code lookups.
 */
package com.daldedex.ovenupdateapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.daldedex.ovenupdateapp.permission.C2D_MESSAGE";
    }
}
