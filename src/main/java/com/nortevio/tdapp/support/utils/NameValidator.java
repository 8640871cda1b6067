package com.nortevio.tdapp.support.utils;

import java.util.regex.Pattern;

public class NameValidator {

    public static boolean isValidName(String name) {
        if (name == null) return false;
        // After trimming, the name must be 2 to 12 characters long. Allowed characters are CJK
        // ideographs, ASCII letters, digits, underscore and hyphen.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5\\w-]{2,12}$");
        return pattern.matcher(name.trim()).matches();
    }
}
