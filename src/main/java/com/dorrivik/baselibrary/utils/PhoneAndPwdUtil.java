package com.dorrivik.baselibrary.utils;

import java.util.regex.Pattern;

public class PhoneAndPwdUtil {

    private static final Pattern ID_CARD = Pattern.compile(
            "[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]"
                    + "|[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}");

    /**
     * A mainland China resident ID number in its 18-digit (last may be X) or old 15-digit form.
     */
    public static boolean isIdCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }
}
