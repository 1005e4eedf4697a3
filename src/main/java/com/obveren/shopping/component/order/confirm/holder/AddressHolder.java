/*
 * Binds the delivery-address row of the order confirmation list. bindData shows either a prompt to
 * create an address, or the name, phone and address of the first entry marked selected, and
 * records which case applied in hasEmptyAddress. The root layout's click is registered through the
 * base holder's setClickListener and arrives in onClick, which passes that flag to the listener.
 * bindData must therefore run before the first click for the flag to be current.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.confirm.OrderConfirmListener;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.util.TextSpanHelper;

import java.util.List;

public class AddressHolder extends CoreViewHolder {

    private LinearLayout userLayout;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView addressView;
    private ImageView arrowImage;
    private RelativeLayout rootLayout;
    private OrderConfirmListener confirmListener;

    /**
     * Set on each bind that reaches either branch and read by onClick.
     */
    private boolean hasEmptyAddress = false;

    public AddressHolder(ViewGroup parent, OrderConfirmListener confirmListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_address, parent, false));

        this.confirmListener = confirmListener;
        userLayout = findViewById(R.id.llUser);
        userNameView = findViewById(R.id.tvUserName);
        userPhoneView = findViewById(R.id.tvUserPhone);
        addressView = findViewById(R.id.tvAddress);
        arrowImage = findViewById(R.id.ivGoToSelectAdress);
        rootLayout = findViewById(R.id.rlRoot);

        // Registers this holder as the root layout's click listener, so taps on the whole row
        // reach onClick below.
        setClickListener(this, rootLayout);
    }

    /**
     * positon and bool are not read. Given three addresses where only the second is selected, only
     * the second is shown. If none is selected, the user row is made visible but keeps whatever
     * text an earlier bind left in it.
     */
    public void bindData(int positon, List<AddressDetailModel> deliveryAddresses, boolean bool) {

        // A null list and an empty list take the same path: they hide the name and phone row, show
        // the create prompt, and return before the loop.
        if (deliveryAddresses == null || deliveryAddresses.size() == 0) {
            userLayout.setVisibility(View.GONE);
            addressView.setText("您的收货地址为空，点击创建一个吧");
            hasEmptyAddress = true;
            return;
        }
        hasEmptyAddress = false;

        userLayout.setVisibility(View.VISIBLE);
        for (AddressDetailModel detail : deliveryAddresses) {
            if (!detail.selected) {
                continue;
            }

            userNameView.setText(detail.name);
            userPhoneView.setText(detail.mobile);

            // isDefault is compared as the string "1", so it must be non-null. Default addresses
            // get the default icon with 80 passed to setIconSuffixText; others get the plain icon
            // with 40.
            if (detail.isDefault.equals("1")) {     //默认地址使用默认地址图标
                TextSpanHelper.setIconSuffixText(mContext, 80, addressView, R.mipmap.shopping_default_shipping_address, detail.detailAddress);
            } else {
                TextSpanHelper.setIconSuffixText(mContext, 40, addressView, R.mipmap.shopping_shipping_address, detail.detailAddress);
            }
            // Stops at the first selected entry, so any later selected entries are ignored.
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Passes true when the last bind found no address and false otherwise.
        confirmListener.setSubmitEnabled(hasEmptyAddress);
    }
}
