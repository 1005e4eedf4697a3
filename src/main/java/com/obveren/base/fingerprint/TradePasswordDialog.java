/*
 * A dialog that cannot be cancelled, built from the trade-password layout. Submit passes the field
 * text to the listener only when it is exactly PASSWORD_LENGTH characters long; cancel passes
 * onCancel. Neither button closes the dialog.
 */
package com.obveren.base.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.R;

/**
 * Asks for the 6-digit pay password. The caller closes the dialog (dismiss) once it has used the
 * password or on cancel.
 */
public class TradePasswordDialog extends Dialog {

    /**
     * Only the length is checked here: "12345" is ignored and "123456" is passed on.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final EditText input;
    private OnPasswordListener callback;

    public TradePasswordDialog(Context context, String message) {
        super(context, R.style.CommonLoadingDialogStyle);
        setContentView(R.layout.base_dialog_trade_password);
        // Back cannot close it, so the dialog stays until the caller dismisses it.
        setCancelable(false);
        ((TextView) findViewById(R.id.baseTradePwdMessage)).setText(message);
        input = (EditText) findViewById(R.id.baseTradePwdInput);
        findViewById(R.id.baseTradePwdSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = input.getText().toString();
                // Input of the wrong length, or no listener, makes the tap do nothing and show no
                // message.
                if (password.length() == PASSWORD_LENGTH && callback != null) {
                    callback.onSubmit(password);
                }
            }
        });
        findViewById(R.id.baseTradePwdCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(OnPasswordListener callback) {
        this.callback = callback;
    }

    public void showWithTitle(String title) {
        // A null or empty title keeps the title from the layout.
        if (title != null && title.length() > 0) {
            ((TextView) findViewById(R.id.baseTradePwdTitle)).setText(title);
        }
        show();
    }

    public interface OnPasswordListener {
        void onSubmit(String password);

        void onCancel();
    }
}
