/*
 * Shows a company option list in a system AlertDialog, either purchase types with several choices
 * or departments with one. With a non-empty list it shows the dialog at once. Otherwise it first
 * fetches the options from the server and passes both lists to onChoosseAndSearch so the caller
 * can keep them. It then shows the list for the current mode. On confirm, the checked items go to
 * onChooseListener in list order.
 */
package com.obveren.account.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obveren.account.http.model.OptionsModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 企业信息的选项列表：采购类型（多选）或所属部门（单选）。列表为空时先从服务器取选项，
 * 两种选项都通过onChoosseAndSearch交给调用方保存，下次打开时直接使用
 */
public class AccountChooseListDialog {

    public interface OnChooseListener {
        /**
         * 确定时选中的项
         */
        void onChooseListener(ArrayList<String> listChooss);

        /**
         * 从服务器取到的选项：采购类型、所属部门
         */
        void onChoosseAndSearch(ArrayList<String> listChooss, ArrayList<String> ListSearch);
    }

    private final Activity activity;
    /**
     * Not final, because it is replaced by the fetched list when the given one was null or empty.
     */
    private ArrayList<String> list;
    private final boolean multiChoice;
    private final OnChooseListener listener;

    /**
     * @param multiChoice true：采购类型，可多选；false：所属部门，单选
     */
    public AccountChooseListDialog(Activity activity, ArrayList<String> list, boolean multiChoice, OnChooseListener listener) {
        this.activity = activity;
        this.list = list;
        this.multiChoice = multiChoice;
        this.listener = listener;
    }

    public void show() {
        if (list != null && !list.isEmpty()) {
            showList();
            return;
        }
        HttpSubscriber.subscribeIoThenMain(AccountApi.getCompanyType(), new HttpCallback<OptionsModel>() {
            @Override
            public void onSuccess(OptionsModel data) {
                if (data == null || data.options == null) {
                    return;
                }
                // Both lists go to the caller before this dialog takes its own, so the caller
                // holds both even though only one is shown.
                listener.onChoosseAndSearch(data.options.usage, data.options.department);
                list = multiChoice ? data.options.usage : data.options.department;
                // The fetch is asynchronous, so the activity may be finishing by now and no dialog
                // is shown on it then. An empty fetched list shows nothing and gives no message.
                if (list != null && !list.isEmpty() && !activity.isFinishing()) {
                    showList();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void showList() {
        final String[] items = list.toArray(new String[0]);
        // One flag per item, shared by the choice listeners and the confirm handler; the dialog
        // itself is never asked for its state.
        final boolean[] checked = new boolean[items.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(multiChoice ? "采购类型" : "所属部门")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> chosen = new ArrayList<>();
                        for (int i = 0; i < items.length; i++) {
                            if (checked[i]) {
                                chosen.add(items[i]);
                            }
                        }
                        // Cancel passes nothing; confirm with nothing ticked passes an empty list.
                        listener.onChooseListener(chosen);
                    }
                });
        if (multiChoice) {
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        } else {
            // -1 starts with no row selected; each tap clears every flag and sets only the tapped
            // one, so at most one item is returned.
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Arrays.fill(checked, false);
                    checked[which] = true;
                }
            });
        }
        builder.show();
    }
}
