/*
 * Supplies a persistent visitor id. The first call hashes device build fields plus the current
 * time into an MD5 hex string and stores it in the CRM shared preferences. Later calls return the
 * stored value. It reads preferences through the application held by WebChatHelper.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import java.security.MessageDigest;

/**
 * 访客id提供
 */
public class GuestIdProvider {
    @NonNull public static String getGuestId() {
        SharedPreferences preferences = WebChatHelper.getInstance().getApp().getSharedPreferences("CRM",
                Context.MODE_PRIVATE);
        String savedId = preferences.getString("CRM_GUEST_ID", null);
        // A null or empty stored value counts as missing. The timestamp gives devices with
        // identical build fields different ids.
        if (TextUtils.isEmpty(savedId)) {
            String buildInfo = Build.DEVICE + Build.TYPE + Build.BRAND + Build.MODEL +
                    Build.BOOTLOADER + Build.MANUFACTURER + System.currentTimeMillis();
            String id = md5Hex(buildInfo);
            preferences.edit().putString("CRM_GUEST_ID", id).apply();
            savedId = id;
        }
        return savedId;
    }

    /**
     * 产生md5
     *
     * @param s s
     * @return md5
     */
    private static String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();

            byte[] bytes = s.getBytes("UTF-8");
            digest.update(bytes);
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns a signed byte such as -1 into 255, so it prints as ff; single
                // digits such as 0xa get a leading 0, which yields 32 characters.
                int intValue = 0xFF & aMessageDigest;
                String hex = Integer.toHexString(intValue);
                if (hex.length() == 1) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(intValue));
                } else {
                    hexString.append(Integer.toHexString(intValue));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            // If hashing throws, the id becomes the input's hash code and length joined by an
            // underscore.
            return s.hashCode() + "_" + s.length();
        }
    }

    @NonNull public static String getVisitorName(){
        return "访客";
    }
}
