/*
 * A DialogFragment with two buttons, each forwarded to an optional FingerprintOpenListener; a
 * cancel of the dialog is forwarded too. Clicks never dismiss the fragment themselves.
 */
package com.obveren.base.fingerprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.R;

/**
 * Offers to turn fingerprint pay on: "去开启" (open) or "我知道了" (close); the caller closes it.
 */
public class FingerprintOpenDialog extends DialogFragment {

    /**
     * The preference key that records that this offer was made once.
     */
    public static final String SHOW_OPEN_DIALGO = "SHOW_OPEN_DIALGO";

    /**
     * May be null; every forward checks it, so without a listener taps and cancels do nothing
     * beyond the default behaviour.
     */
    private FingerprintOpenListener accountCallback;

    public static FingerprintOpenDialog newInstance() {
        return new FingerprintOpenDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the style is set before the fragment builds its dialog; a later call
        // would not apply.
        setStyle(STYLE_NO_TITLE, R.style.CommonLoadingDialogStyle);
    }

    public void setAccountCallback(FingerprintOpenListener accountCallback) {
        this.accountCallback = accountCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.base_dialog_fingerprint_open, container, false);
        view.findViewById(R.id.baseFingerprintOpenGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountCallback != null) {
                    accountCallback.onOpen();
                }
            }
        });
        view.findViewById(R.id.baseFingerprintOpenClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountCallback != null) {
                    accountCallback.onClose();
                }
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (accountCallback != null) {
            accountCallback.onCancel();
        }
    }

    /**
     * onOpen and onClose answer the two buttons; onCancel answers a cancel of the dialog.
     */
    public interface FingerprintOpenListener {
        void onOpen();

        void onClose();

        void onCancel();
    }
}
