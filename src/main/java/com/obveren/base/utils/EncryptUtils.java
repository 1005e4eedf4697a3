package com.obveren.base.utils;

import com.torlenex.sdk.util.Md5Util;

/**
 * A pay password is never sent as typed: it goes out as the 32-character lowercase hex MD5 of its
 * UTF-8 bytes, which the server compares with the MD5 it keeps.
 */
public class EncryptUtils {

    public static String encryptPassword(String password) {
        return Md5Util.getMd5(password);
    }
}
