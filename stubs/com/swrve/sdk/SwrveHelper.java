package com.swrve.sdk;

/** Stand-in for the Swrve SDK's SwrveHelper: the one member this project calls. */
public class SwrveHelper {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
