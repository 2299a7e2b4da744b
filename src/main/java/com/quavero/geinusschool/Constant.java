/*
 * Process-wide static values; MainActivity sets student_id from the database and the screens read
 * it.
 */
package com.quavero.geinusschool;

public class Constant {

    //accountid of the selected child
    public static String student_id = "";

    public static final String MY_PREFS_NAME = "GeinusSchoolPrefs";
}
