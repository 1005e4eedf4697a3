/*
 * Shows a bottom-anchored dialog with two fixed options and a cancel row. Tapping an option
 * reports its label to the SexSelectListener and then closes the dialog, while cancel only closes
 * it.
 */
package com.torlenex.mall.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlenex.mall.R;

/**
 * 选择性别 dialog
 */
public class ChooseSexDialog extends DialogFragment {

    /**
     * Set through setSelectSelectSexListener before showing; the option click handler calls it
     * without a null check.
     */
    private SexSelectListener listener;

    public interface SexSelectListener {
        void onSexSelected(String sex);
    }

    public static ChooseSexDialog newInstanse() {
        return new ChooseSexDialog();
    }

    public void setSelectSelectSexListener(SexSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same window setup as the other bottom pickers: no title, full screen,
        // transparent background, anchored at the bottom.
        final Dialog mChoosePhotoDialog = new Dialog(getActivity());
        mChoosePhotoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mChoosePhotoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mChoosePhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
        mChoosePhotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mChoosePhotoDialog.setContentView(R.layout.app_dialog_select_sex);

        init(mChoosePhotoDialog);
        return mChoosePhotoDialog;
    }

    //初始化事件
    private void init(Dialog view) {
        //文字初始化
        TextView mTv = (TextView) view.findViewById(R.id.select_title);
        mTv.setText("选择性别");

        // The layout is a generic two-option sheet, so the photo-named views are relabelled here
        // as the two sex options.
        TextView mTakePhotoTv = (TextView) view.findViewById(R.id.select_take_photo);
        mTakePhotoTv.setText("男");

        TextView mPhotoAlbumTv = (TextView) view.findViewById(R.id.select_photo_album);
        mPhotoAlbumTv.setText("女");

        TextView mCancelTv = (TextView) view.findViewById(R.id.select_choose_cancel);

        //点击事件
        mTakePhotoTv.setOnClickListener(onClickListener);
        mPhotoAlbumTv.setOnClickListener(onClickListener);
        // Cancel has its own handler, so it closes the dialog without calling the listener.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two option views use this handler, so any id other than the first option
            // reports the second label.
            if (v.getId() == R.id.select_take_photo) {
                listener.onSexSelected("男");
            } else {
                listener.onSexSelected("女");
            }
            dismiss();
        }
    };
}
