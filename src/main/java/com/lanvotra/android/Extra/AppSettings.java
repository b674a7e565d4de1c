/*
 * Extends OSettings with a preferences file name and key names for login, session, location,
 * profile, student and attendance values. The class declares only constants and a constructor, so
 * all reading and writing behaviour comes from OSettings.
 */
package com.lanvotra.android.Extra;

import android.app.Activity;

public final class AppSettings extends OSettings {

    public static final String PREFS_MAIN_FILE = "PREFS_VOTER_FILE";

    public static final String login = "login";
    public static final String userID = "userID";
    public static final String url = "url";
    /**
     * company_id and session_token hold the same strings as the AppConstants keys, so both classes
     * name the same entries if they read the same store.
     */
    public static final String company_id = "company_id";


    public static final String session_token = "session_token";
    public static final String approved = "approved";
    public static final String fcmId = "fcmId";
    public static final String driverName = "driverName";
    public static final String driverLicencePic = "driverLicencePic";
    public static final String latitudeSchool = "latitudeSchool";
    public static final String longitudeSchool = "longitudeSchool";
    public static final String driverID = "driverID";
    public static final String profilePic = "profilePic";
    public static final String driveStatus = "driveStatus";
    public static final String mobile = "mobile";
    public static final String name = "name";
    public static final String father = "father";
    public static final String mother = "mother";
    public static final String batch = "batch";
    public static final String address = "address";
    public static final String duration = "duration";
    public static final String breakDown = "breakDown";


    //    Student Login credentials
    public static final String stu_login_id = "stu_login_id";
    public static final String student_profilePic = "student_profilePic";
    public static final String student_phone = "student_phone";
    public static final String stAadharPic = "stAadharPic";

    //    Driver Live Location
    public static final String driver_latitude = "driver_latitude";
    public static final String driver_longitude = "driver_longitude";

    //    Driver Attendance Details
    public static final String first = "first";
    public static final String text = "text";
    public static final String rideType = "RideType";
    public static final String schoolName = "schoolName";
    public static final String vehicleNumber = "vehicleNumber";
    public static final String batchId = "batchId";
    public static final String schoolAddress = "schoolAddress";

    /**
     * Only forwards the activity to OSettings; no state is kept in this class.
     */
    public AppSettings(Activity mActivity) {
        super(mActivity);
    }
}
