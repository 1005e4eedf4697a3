/*
 * Maps a coupon's type code to a navigation target and to a display label, both keyed by the
 * string codes "0", "1", "2" and "4".
 */
package com.obveren.shopping.component.couponbag;

import android.content.Context;
import android.widget.TextView;

import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.android.router.Router;

public class CouponHelper {

    public static void openCoupon(Context context, CouponsBean couponsBean) {
        if (context == null) return;

        // Types 0, 1 and 2 open a search page filtered by couponId, and type 4 opens the item page
        // for itemId. Any other code does nothing.
        switch (couponsBean.couponType) {
            case "0":   //店铺券
            case "1":   //跨店券
            case "2":   //平台券
                Router.from(context).go(UrlConstants.webBaseUrl + "/searchResult?coupon_id=" + couponsBean.couponId);
                break;
            case "4":   //免单券
                Router.from(context).go(UrlConstants.webBaseUrl + "/item?item_id=" + couponsBean.itemId);
                break;
        }
    }

    public static void setCouponTypeText(TextView couponName, String couponType) {
        // Codes outside the four handled ones leave the TextView's existing text in place.
        if (couponType.equals("0")) {
            couponName.setText("店铺券");
        } else if (couponType.equals("1")) {
            couponName.setText("跨店券");
        } else if (couponType.equals("2")) {
            couponName.setText("平台券");
        } else if (couponType.equals("4")) {
            couponName.setText("免单券");
        }
    }


}
