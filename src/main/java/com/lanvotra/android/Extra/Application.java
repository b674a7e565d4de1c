/*
 * Holds the base API address that Hit_Scan_API puts in front of the item path.
 */
package com.lanvotra.android.Extra;

public class Application {
    public static String Host = "https://api.scanner.example/v1/";
}
