package com.daldedex.ovenupdateapp.CommonFrame;

import android.util.Log;

import java.io.PrintWriter;

/**
 *
 * Class to handle different types of log and tag
 *
 */
public class GeLog {

    public static final String debug = "d";
    public static final String warn = "w";
    public static final String release = "r";

    /**
     * For Internal Log
     *
     * @param type   log level
     * @param message   log string
     */
    public static void print(String type, String message) {
        if (type.equalsIgnoreCase(debug)) {
            Log.d("geDebug", message);
        } else if (type.equalsIgnoreCase(warn)) {
            Log.w("geWarn", message);
        } else if (type.equalsIgnoreCase(release)) {
            Log.i("geRelease", message);
        }
    }

    /**
     * For external Log
     */
    public static void print(Exception e) {
        e.printStackTrace();
    }

    /**
     * For external Log
     */
    public static void print(Exception e, PrintWriter pw) {
        e.printStackTrace(pw);
    }


    /**
     * For external Log
     */
    public static void print(Throwable e) {
        e.printStackTrace();
    }
}
