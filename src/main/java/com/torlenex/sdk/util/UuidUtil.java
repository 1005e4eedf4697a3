/*
 * Holds a device identifier in a static field, which init must set before getUuid returns anything
 * but null. init first reads a saved value from one of two places. If both storage permissions are
 * granted, it reads the file "key_dcp_uuid" under the external storage "Android" directory;
 * otherwise it reads the private preferences file "dcp.xml". If nothing is saved, it takes the
 * telephony device ID when permitted, or else a random UUID, hashes it with MD5, and saves it to
 * the place chosen by that same permission check.
 */
package com.torlenex.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class UuidUtil {
    private static final String KEY_UUID = "key_dcp_uuid";
    /**
     * Null until init runs. It is not synchronized, so init is expected to run before other
     * threads read it.
     */
    private static String uuid;

    public static String getUuid() {
        return uuid;
    }

    public static void init(Context context) {
        String s = getFile(context);
        // A saved value is reused exactly as stored and is not hashed again.
        if (s != null && s.length() > 0) {
            uuid = s;
        } else {
            String id = getDeviceID(context);

            // A null or blank device ID is replaced by a random UUID. That value stays stable only
            // for as long as it remains saved.
            if (id == null || id.trim().length() == 0) {
                id = UUID.randomUUID().toString();
            }

            if (id != null) {
                // Only the 32-character MD5 hex digest is kept and saved, never the raw device ID
                // or UUID.
                uuid = getMd5(id);
            } else {
                uuid = "";
            }

            // Where the id is saved depends on the permissions held now. If permissions change
            // before the next init, the read looks in the other place, finds nothing, and a new id
            // is generated.
            saveToSD(context, uuid);
        }
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns null only when neither READ_SMS nor READ_PHONE_STATE is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return null;
        }

        // The carrier may leave the line number unset, so this can return null or an empty string.
        return telephonyManager.getLine1Number();
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Requires both a TelephonyManager and READ_PHONE_STATE. getImei is used from API 26 and
        // getDeviceId below that, and null is returned otherwise.
        if (telephonyManager != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei();
            } else {
                return telephonyManager.getDeviceId();
            }
        }

        return null;
    }

    private static void saveToSD(Context context, String uuid) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            try {
                File sdCardDir = new File(Environment.getExternalStorageDirectory() + "/Android");

                File sdFile = new File(sdCardDir, KEY_UUID);

                // FileOutputStream replaces any existing file content. A failure here is only
                // printed, so the id then lives only in memory for this run.
                FileOutputStream outStream = new FileOutputStream(sdFile);
                try {
                    outStream.write(uuid.getBytes());
                } finally {
                    outStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without both storage permissions, the id is kept in the app-private "dcp.xml"
            // preferences instead.
            SharedPreferences sharedPreferences = context.getSharedPreferences("dcp.xml", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(KEY_UUID, uuid).apply();
        }
    }

    /**
     * Returns the file's contents, or null if reading fails (for example, a missing file). From
     * preferences it returns "" when absent. init treats null and "" alike as nothing saved.
     */
    private static String getFile(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            try {
                File sdCardDir = new File(Environment.getExternalStorageDirectory() + "/Android");

                File sdFile = new File(sdCardDir, KEY_UUID);

                FileInputStream inStream = new FileInputStream(sdFile);
                try {
                    // The buffer is sized from available(), which for a local file is the
                    // remaining byte count, so the short hex id is read in one call.
                    byte[] bb = new byte[inStream.available()];
                    inStream.read(bb);
                    return new String(bb);
                } finally {
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("dcp.xml", Context.MODE_PRIVATE);
            return sharedPreferences.getString(KEY_UUID, "");
        }

        return null;
    }

    /**
     * Same digest routine as Md5Util.getMd5: lowercase two-digit hex per byte, falling back to
     * hashCode_length if MD5 or UTF-8 encoding throws.
     */
    private static String getMd5(String str) {
        try {
            // 声明摘要对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 重置对象
            digest.reset();
            // 摘抄数据
            digest.update(str.getBytes("UTF-8"));
            // 获取摘要字节
            byte[] b = digest.digest();
            // 转码
            StringBuilder hex = new StringBuilder();
            for (byte value : b) {
                int byteNum = value & 0xFF;
                String item = Integer.toHexString(byteNum);
                if (item.length() == 1) {
                    hex.append("0").append(Integer.toHexString(byteNum));
                } else {
                    hex.append(Integer.toHexString(byteNum));
                }
            }
            return hex.toString();

        } catch (Exception e) {
            return str.hashCode() + "_" + str.length();
        }
    }
}
