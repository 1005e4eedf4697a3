package cn.velrara.velrara.installment.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torlenex.android.common.util.ApplicationHolder;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * dp转像素
     *
     * @param dp dp值
     * @return 像素
     */
    public static float dpToPx(float dp) {
        Context ctx = ApplicationHolder.getApplication();
        float density = ctx.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * 像素转dp
     *
     * @param px px值
     * @return dp
     */
    public static float pxToDp(float px) {
        Context ctx = ApplicationHolder.getApplication();
        float density = ctx.getResources().getDisplayMetrics().density;
        return px / density + 0.5f;
    }

    /**
     * 权限检查方法，false代表没有该权限，true代表有该权限
     */
    public static boolean hasPermission(Context ctx, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先判断有没有权限
            try {
                Class clazz = Class.forName("android.content.Context");
                Method m = clazz.getMethod("checkSelfPermission", String.class);
                int hasPermission = (int) m.invoke(ctx, permission);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (Exception e) {

            }
        } else {
            PackageManager pm = ctx.getPackageManager();
            boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(permission, ctx.getPackageName()));
            if (hasPermission) {
                return true;
            }
        }
        return false;
    }
}
