/*
 * Static store for the SDK user's token in a private SharedPreferences file. init must run first,
 * because every other method uses the preferences it opens, and init also sets up the header
 * interceptor with the application context.
 */
package com.synono.pay.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.synono.pay.util.http.HeaderConfigInterceptor;

public class UserConfig {

    public static final String KEY_TOKEN = "token";

    public static final String KEY_IS_CREDIT_EXTENDED = "isRealNameCertified";
    public static final String KEY_IS_REAL_NAME_CERTIFIED = "isRealNameCertified";


    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("SdkUserConfig", Context.MODE_PRIVATE);
        HeaderConfigInterceptor.init(context.getApplicationContext());
    }

    public static String getToken() {
        return sp.getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        // A token that differs from the stored one wipes every stored key first, so values from
        // the previous user do not carry over. Setting the same token does nothing, and a null
        // token throws.
        if (!token.equals(getToken())) {
            clear();
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    public static void clearToken() {
        // Removes the entry, so getToken then returns null.
        sp.edit().remove(KEY_TOKEN).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }
}
