/*
 * Shows a centered dialog that lists fixed invoice rules in a vertical RecyclerView and closes
 * when its close button is tapped. The constructor fills the rules list, and the inner adapter
 * reads that list on every bind, so the list and the adapter share state. Each rule becomes one
 * inflated item whose text view shows the string at that position.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;

import java.util.ArrayList;
import java.util.List;

public class BillRuleDialog extends Dialog implements View.OnClickListener {

    private Context               context;
    /**
     * Filled once by setupViews and read by the adapter; its size is the adapter's item count.
     */
    private List<String>          rules;//发票规则


    public BillRuleDialog(@NonNull Context context) {
        super(context, R.style.ShoppingDialogCenterTheme);
        // Must exist before setupViews runs, because setupViews clears and fills it and the
        // adapter reads it.
        rules = new ArrayList<>();
        setupViews(context);
    }

    private void setupViews(Context context) {

        this.context = context;
        setContentView(R.layout.shopping_dialog_bill_rule);

        // Clearing first keeps the five rules from being added twice if setup runs again on the
        // same list.
        rules.clear();
        rules.add("1、使用活动赠送的小泰e卡（活动卡）支付的订单不支持开具发票；");
        rules.add("2、跨境保税、海外直邮商品属于跨境海外商品，不支持开具国内发票；");
        rules.add("3、如选择公司抬头的发票需提供纳税人识别号；");
        rules.add("4、电子普通发票的法律效力、基本用途及使用规定同纸质普通发票，可用于报销入账、售后维权等。如需纸质发票可自行下载打印。");
        rules.add("5、我公司依法开具发票，如您购买的商品按税法规定属于不得从增值税销项税额中抵扣的项目（例如集体福利或个人消费等），请您选择普通发票；如使用个人账户支付订单需开具增值税专用发票请联系在线客服提供单位授权委托书。");

        RecyclerView shopWindow = (RecyclerView) findViewById(R.id.shopping_dialog_bill_recyclerview);
        shopWindow.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached after the list is filled, so the first layout already sees all
        // five items.
        shopWindow.setAdapter(new BillRuleAdapter());

        findViewById(R.id.bill_rule_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bill_rule_close) {
            dismiss();
        }
    }

    /**
     * Keeps the item's text view so binding does not search the item layout again.
     */
    class BillItemHolder extends CoreViewHolder {

        private TextView itemText;

        public BillItemHolder(View itemView) {
            super(itemView);
            itemText = (TextView) findViewById(R.id.bill_item_txt);
        }

    }

    class BillRuleAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a BillItemHolder, as
            // there is a single view type.
            bindItem((BillItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public BillItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new BillItemHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_bill_item, parent, false));
        }

        public void bindItem(BillItemHolder holder, int position) {
            // Position runs from 0 to rules.size() - 1 because getItemCount returns the list size;
            // item 0 shows the rule starting "1、".
            holder.itemText.setText(rules.get(position));
        }

        @Override
        public int getItemCount() {
            return rules.size();
        }

    }

}
