/*
 * Binds the identity-document row of the order confirmation page. bindData shows the masked number
 * of the first selected entry. When the list is empty or nothing is selected, it shows a prompt to
 * add one for customs clearance instead. It records which case applied in hasValidId, and the
 * row's click handler reads that flag to tell the listener whether the address should be editable.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.confirm.OrderConfirmListener;
import com.obveren.shopping.model.UserIdDetailModel;
import com.obveren.shopping.util.TextSpanHelper;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.List;

public class IdInfoHolder extends CoreViewHolder {
    private TextView idView;
    private TextView idHintView;
    private ImageView arrowImage;
    private RelativeLayout rootLayout;

    /**
     * Package-private and reset at the start of each bind. The click listener reads it when the
     * click happens, not when the listener was installed.
     */
    boolean hasValidId;
    private OrderConfirmListener listener;

    public IdInfoHolder(ViewGroup parent, OrderConfirmListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_id_info, parent, false));
        idView = findViewById(R.id.tvId);
        arrowImage = findViewById(R.id.ivGoToSelectId);
        rootLayout = findViewById(R.id.rlRoot);
        idHintView = findViewById(R.id.tvIdHint);
        this.listener = listener;
    }

    public void bindData(int position, final List<UserIdDetailModel> idDetails) {
        // The hint is visible by default and hidden again on both prompt paths.
        idHintView.setVisibility(View.VISIBLE);
        hasValidId = false;
        if (idDetails == null || idDetails.size() == 0) {
            idView.setText("因海关清关需要，请添加收货人的身份证信息");
            idHintView.setVisibility(View.GONE);
        } else {//如果不为空的情况下，逻辑处理
            for (UserIdDetailModel detailModel : idDetails) {
                if (detailModel.selected) {
                    // The number is displayed only after TextSpanHelper.maskMiddle has masked it.
                    idView.setText(TextSpanHelper.maskMiddle(detailModel.idNumber));
                    hasValidId = true;
                    break;
                }
            }

            if (!hasValidId) {
                idView.setText("因海关清关需要，请添加收货人的身份证信息");
                idHintView.setVisibility(View.GONE);
            }
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected ID found in a non-empty list gives setAddressEditable(false). Every
                // other case gives true, including a null list, which isNotEmpty rejects.
                if (CollectionUtils.isNotEmpty(idDetails) && hasValidId) {
                    listener.setAddressEditable(false);
                } else {
                    listener.setAddressEditable(true);
                }
            }
        });
    }

}
