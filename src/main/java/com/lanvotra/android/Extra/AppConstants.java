/*
 * Holds the preference key names and static lists used across the app. ScanactivityNew reads
 * item_id, company_id, session_token and the scan_count key through Preferences. A key string must
 * match the one used where its value is written, or the read returns a different entry.
 */
package com.lanvotra.android.Extra;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {

    public static final String responseTag = "schooldriver";
    public static final String model = "model";
    public static final String brand = "brand";
    public static final String version = "version";
    public static final String from = "from";
    /**
     * Written by ProductDetail and read by ScanactivityNew as the number of items to scan.
     */
    public static final String scan_count = "item_count";
    public static final String productId = "productId";
    public static final String subCategoryId = "subCategoryId";
    public static final String item_id = "item_id";
    public static final String company_id = "company_id";
    public static final String session_token = "session_token";

    public static final int count= 0;

    /**
     * Static lists live as long as the process and are shared by every caller; final fixes only
     * the reference, not the contents.
     */
    public static final ArrayList<HashMap<String, String>> studentList = new ArrayList<HashMap<String, String>>();
    public static final ArrayList<HashMap<String, String>> student = new ArrayList<HashMap<String, String>>();
    public static ArrayList<String> batchlist = new ArrayList<String>();
    public static ArrayList<String> batchlistID = new ArrayList<String>();


}
