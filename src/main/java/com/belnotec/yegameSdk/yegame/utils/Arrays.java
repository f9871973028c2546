/*
 * contain compares by equals through Arrays.asList, so a null value matches a null element.
 */
package com.belnotec.yegameSdk.yegame.utils;

public class Arrays {

    public static boolean contain(String[] arrays, String value) {
        return java.util.Arrays.asList(arrays).contains(value);
    }
}
