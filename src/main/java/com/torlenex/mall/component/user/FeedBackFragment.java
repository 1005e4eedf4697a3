package com.torlenex.mall.component.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ToolbarBaseFragment;

@RouterUri(uri = "trmall://to_feedback")
@RouterDescription(description = "反馈页")

public class FeedBackFragment extends ToolbarBaseFragment {
    private TextView txtcontent;
    private Button submitbtn;

    /**
     * Set by onTextChanged: false while the field holds text, true when it is empty.
     */
    private boolean isContentNull = true;

    private boolean isnumNull = true;
    private String num;

    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_more_aback, null);
        setTitle("意见反馈");
        setContentView(view);
        initAllAndSetListenr();

    }

    private void initAllAndSetListenr() {
        txtcontent = (TextView) findViewById(R.id.aback_et_content);
        submitbtn = (Button) findViewById(R.id.aback_submit_btn);
        submitbtn.setOnClickListener(this);
        txtcontent.addTextChangedListener(contentTextWatcher);
    }

    private TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text passed in is the whole current text, so this tests that the field is
            // non-empty, not that characters were just added.
            if (s.length() > 0) {
                isContentNull = false;
            } else {
                isContentNull = true;
            }
            setButnEnAble();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enabled, clickable and background are switched together: orange when submitting is allowed,
     * grey otherwise.
     */
    private void setButnEnAble() {
        if (isContentNull == false) {
            submitbtn.setClickable(true);
            submitbtn.setEnabled(true);
            submitbtn.setBackgroundResource(R.drawable.app_button_orange_bg);
        } else {
            submitbtn.setClickable(false);
            submitbtn.setEnabled(false);
            submitbtn.setBackgroundResource(R.drawable.app_button_gary);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so the view id is not checked.
        String content = txtcontent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入您的问题或意见");
            txtcontent.requestFocus();
            return;
        }
        // The accepted length is 3 to 150 characters inclusive. For example, 2 or 151 characters
        // get the length toast.
        if (content.length() > 150 || content.length() < 3) {
            ToastUtil.show("反馈内容长度不符合要求");
            txtcontent.requestFocus();
        } else {
            if (!TextUtils.isEmpty(UserConfig.getMobile())) {
                // Spaces are removed so the stored mobile becomes a single run of digits.
                num = UserConfig.getMobile().replace(" ", "");
            }
        }
    }

    public static Fragment newInstance() {
        return new FeedBackFragment();
    }
}
