/*
 * Shows an order's receiver block: name, phone, a joined address and, when an ID number is
 * present, a masked ID row. The constructor inflates the row layout and caches each view once.
 * bindAddress then fills those views from an OrderReceiverBean each time the row is bound, reading
 * from its nested address object and its idCard.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderReceiverBean;
import com.obveren.shopping.util.TextSpanHelper;
import com.torlenex.amdroid.tools.CollectionUtils;

public class AddressHolder extends CoreViewHolder {
    private TextView userName; //tvUserName
    private TextView userPhone; //tvUserPhone
    private TextView detailAddress; //tvDetailAddress
    private ImageView idIcon;
    private TextView idText;
    private TextView idHint;

    public AddressHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_address, parent, false));
        userName = (TextView) findViewById(R.id.tvUserName);
        userPhone = (TextView) findViewById(R.id.tvUserPhone);
        detailAddress = (TextView) findViewById(R.id.tvDetailAddress);
        idIcon = (ImageView) findViewById(R.id.ivIdIcon);
        idText = (TextView) findViewById(R.id.tvId);
        idHint = (TextView) findViewById(R.id.tvIdHint);
    }


    /**
     * address and address.address must be non-null; only idCard is null-checked. Both branches of
     * the ID check set visibility, so a rebound holder never keeps the ID row from an earlier
     * order.
     */
    public void bindAddress(int position, OrderReceiverBean address) {
        userName.setText(address.address.name);
        userPhone.setText(address.address.mobile);
        // Non-empty parts are appended with no separator, so province "A", an empty city, district
        // "C" and street "D" give "ACD".
        StringBuilder addressDetail = new StringBuilder();
        if (CollectionUtils.isNotEmpty(address.address.province)) {
            addressDetail.append(address.address.province);
        }
        if (CollectionUtils.isNotEmpty(address.address.city)) {
            addressDetail.append(address.address.city);
        }
        if (CollectionUtils.isNotEmpty(address.address.district)) {
            addressDetail.append(address.address.district);
        }
        if (CollectionUtils.isNotEmpty(address.address.street)) {
            addressDetail.append(address.address.street);
        }
        detailAddress.setText(addressDetail);
        if (address.idCard != null && CollectionUtils.isNotEmpty(address.idCard.number)) {
            setVisiable(idIcon, idText, idHint);
            // The raw number is never set on the view; only the result of
            // TextSpanHelper.maskMiddle is shown.
            idText.setText(TextSpanHelper.maskMiddle(address.idCard.number));
        } else {
            setGone(idIcon, idText, idHint);
        }
    }
}
