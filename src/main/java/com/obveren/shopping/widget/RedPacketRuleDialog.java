/*
 * Dialog listing rule text one line per row, reusing the invoice-rule layout. The text is split on
 * newlines into a fixed list that the anonymous adapter reads for both count and binding. The
 * close button dismisses the dialog.
 */
package com.obveren.shopping.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;

import java.util.Arrays;
import java.util.List;

/**
 * The rules of red packets, one paragraph a line, in the layout of the invoice rules.
 */
public class RedPacketRuleDialog extends Dialog {

    public RedPacketRuleDialog(Activity activity, String rules) {
        super(activity, R.style.ShoppingDialogCenterTheme);
        setContentView(R.layout.shopping_dialog_bill_rule);
        // A null text becomes "", and "".split("\n") yields one empty element, so one blank row
        // shows. split drops trailing empty strings, so a final newline adds no row. The list is
        // final so the anonymous adapter can capture it.
        final List<String> lines = Arrays.asList((rules == null ? "" : rules).split("\n"));
        RecyclerView list = (RecyclerView) findViewById(R.id.shopping_dialog_bill_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row gets a fresh item view inflated without attaching it to the parent;
                // RecyclerView attaches it.
                return new CoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_dialog_bill_item, parent, false));
            }

            // trim removes surrounding spaces and the "\r" left when the text uses "\r\n" line
            // endings.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.bill_item_txt)).setText(lines.get(position).trim());
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        });
        // Closing is wired here once, in the constructor, along with the list.
        findViewById(R.id.bill_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
