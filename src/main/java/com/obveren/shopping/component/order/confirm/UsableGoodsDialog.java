/*
 * Shows a bottom sheet that lists order items, in one of two modes chosen by a flag. The items and
 * the flag are passed through static fields that newDialogFragment sets before creating the
 * fragment, because no arguments Bundle is used. onCreateDialog builds the dialog by hand, sizes
 * it full-width at the bottom, and calls initView to set the texts and attach GoodsAdapter. Both
 * the close icon and the button finish the host activity, and onDestroyView clears the static
 * state.
 */
package com.obveren.shopping.component.order.confirm;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.OrderModel;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class UsableGoodsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. A second newDialogFragment call replaces the
     * first dialog's list. The value survives only until onDestroyView resets it.
     */
    private static List<OrderModel.CartBean.ObjectBean> goodsList;
    private static boolean mIsMoreThan2000;
    private View rootView;
    private TextView tvTitle;
    private ImageView ivClose;
    private RecyclerView recyclerView;
    private GoodsAdapter contentAdapter;
    private TextView tvSure;
    private LinearLayout llRoot;

    /**
     * Sets the shared state before the fragment exists. Callers must show the returned fragment
     * before creating another one.
     */
    public static UsableGoodsDialog newDialogFragment(List<OrderModel.CartBean.ObjectBean> items, boolean isMoreThan2000) {
        goodsList = items;
        mIsMoreThan2000 = isMoreThan2000;
        return new UsableGoodsDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null) {
            return null;
        }
        rootView = getActivity().getLayoutInflater().inflate(R.layout.shopping_dialog_fragment_usable_goods, null);
        Dialog dialog = new Dialog(getActivity(), R.style.shoppingStyleDialog);
        dialog.setContentView(rootView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Removing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
        // Runs after setContentView because initView looks up its views in rootView.
        initView();
        return dialog;
    }

    private void initView() {
        // A null list is replaced with an empty one, so getItemCount does not throw when no items
        // were passed.
        if (goodsList == null) {
            goodsList = Collections.emptyList();
        }
        llRoot = (LinearLayout) rootView.findViewById(R.id.llRoot);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle);
        tvSure = (TextView) rootView.findViewById(R.id.tvSure);
        // When the flag is set, the title shows the cross-border total-limit notice left-aligned
        // and the button reads "返回修改". Otherwise the title is a short centered heading and the
        // button reads "确定".
        if (mIsMoreThan2000) {
            tvTitle.setText("国家政策规定，海外直邮、跨境保税商品购买多件的总价不能超￥2000，请您返回修改商品数量再下单，谢谢");
            tvTitle.setGravity(Gravity.LEFT);
            tvSure.setText("返回修改");
        } else {
            tvTitle.setText("订单中可用商品");
            tvTitle.setGravity(Gravity.CENTER);
            tvSure.setText("确定");
        }
        ivClose.setOnClickListener(UsableGoodsDialog.this);
        tvSure.setOnClickListener(this);
        contentAdapter = new GoodsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(contentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        contentAdapter.notifyDataSetChanged();
    }

    private class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GoodsViewHolder viewHolder = new GoodsViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_usable_goods, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            // Returns without binding if the list is empty. getItemCount is then 0, so this branch
            // only matters if the list changes after layout.
            if (goodsList == null || goodsList.size() == 0) {
                return;
            }
            OrderModel.CartBean.ObjectBean cartItems = goodsList.get(position);

            GlideHelper.withActivity(getActivity())
                    .load(cartItems.imageDefaultId)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(viewHolder.ivGoodsImg);

            viewHolder.tvGoodsName.setText(cartItems.title);
            viewHolder.tvGoodsDescribe.setText(cartItems.specInfo);
            viewHolder.tvGoodsPrice.setText(NumberFormatter.formatDecimalString(cartItems.price));
            // Only the exact values "Direct" and "Bonded" show a label, and each has its own icon.
            // Every other branch hides the label so that a recycled holder does not keep an old
            // icon.
            if (CollectionUtils.isNotEmpty(cartItems.type)) {
                if ("Direct".equals(cartItems.type)) {
                    viewHolder.ivInternationLabel.setImageResource(R.drawable.shopping_ic_of_shop_direct);
                    viewHolder.ivInternationLabel.setVisibility(View.VISIBLE);
                } else if ("Bonded".equals(cartItems.type)) {
                    viewHolder.ivInternationLabel.setImageResource(R.drawable.shopping_ic_of_shop_bonded);
                    viewHolder.ivInternationLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivInternationLabel.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivInternationLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }

    public class GoodsViewHolder extends CoreViewHolder {
        private ImageView ivGoodsImg;
        private TextView tvGoodsName;
        private TextView tvGoodsDescribe;
        private TextView tvGoodsPrice;
        private TextView tvGoodNum;
        private ImageView ivInternationLabel;
        private TextView tvReturnLabel;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            ivGoodsImg = (ImageView) findViewById(R.id.ivGoodsImg);
            tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
            tvGoodsDescribe = (TextView) findViewById(R.id.tvGoodsDescribe);
            tvGoodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
            tvGoodNum = (TextView) findViewById(R.id.tvGoodNum);
            ivInternationLabel = (ImageView) findViewById(R.id.ivInternationLabel);
            tvReturnLabel = (TextView) findViewById(R.id.tv7backGoodsLabel);
        }
    }

    @Override
    public void onClick(View v) {
        // Both controls finish the whole host activity rather than just dismissing the dialog.
        if (v.getId() == R.id.ivClose || v.getId() == R.id.tvSure) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Resets the static list and flag so that a later dialog created without newDialogFragment
     * does not show stale items or the limit notice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        goodsList = null;
        mIsMoreThan2000 = false;
    }
}
