package com.ixbero.happinesscoming.Utils;

/**
 * Input checks shared by the forms.
 */
public class Utils {

    /** True for a mainland-China mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkphone(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }
}
