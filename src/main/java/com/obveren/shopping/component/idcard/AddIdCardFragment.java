/*
 * Collects a name, an ID number and optional front and back photos, checks them, and submits them
 * as a new ID card record. Tapping a photo slot opens the picture picker. The picked file goes to
 * upload, which shrinks it until it fits a size limit, uploads it, keeps the returned URL in
 * frontImgTxt or backImgTxt, and shows a blurred preview. The save button runs check, which fills
 * nameTxt and idCardTxt from the fields, and then addIdCard sends all four values. A successful
 * response builds tUserIdDetailModel, which back posts only when the page type is PAGE_CONFITM.
 * initViews must run first, because it reads the page type and binds every view and the loading
 * dialog that the later steps use.
 */
package com.obveren.shopping.component.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.ImageCompressor;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.utils.NumberFormatUtils;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.api.ImageUploadApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CardBindingResponse;
import com.obveren.shopping.model.UrlModel;
import com.obveren.shopping.model.UserIdDetailModel;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.io.File;

public class AddIdCardFragment extends BaseFragment {
    /**
     * Shown just before addIdCard sends its request and dismissed in both of its callbacks, so it
     * stays up only for the save request.
     */
    private LoadingDialog dialogLoadingView;

    /**
     * Bundle key for the page type; the three constants below are its possible values.
     */
    public static final String PAGE_TYPE = "PAGE_TYPE";
    public static final String MANAGE = "manage";
    public static final String SELECT = "select";
    /**
     * The only value that back treats specially, so that the built card is posted back to the
     * caller.
     */
    public static final String PAGE_CONFITM = "page_confirm";
    /**
     * Read from the arguments in initViews and stays null when there are none; back calls equals
     * on it.
     */
    private String mPageType;

    private ClearEditText etName, etIdCard;
    private TextView tvInfo;
    private ImageView ivFront, ivBack;
    private ImageView ivDelFront, ivDelBack;

    // 文件压缩后大小
    private double compressSize = 0;
    private File compressFile;
    private Uri fuzzyUri;
    /**
     * Each starts empty, is set to the uploaded URL on success and is reset to empty by its delete
     * button; addIdCard sends whatever is held when save is pressed.
     */
    private String frontImgTxt = "", backImgTxt = "";
    /**
     * Filled only by check, so they always hold the values from the most recent save attempt.
     */
    private String idCardTxt, nameTxt;
    /**
     * Used twice: 15 is the longest allowed name and also the shortest allowed ID number.
     */
    private static final int NUM_VALUES2 = 15;
    private static final int NUM_VALUES1 = 2;
    /**
     * Set only when the add request returns a card; otherwise it stays null and back posts nothing
     * for the confirm page.
     */
    private UserIdDetailModel tUserIdDetailModel;

    public static AddIdCardFragment newFragmentOrderConfirm() {

        return newFragment(PAGE_CONFITM);
    }

    public static AddIdCardFragment newFragment() {

        return newFragment(SELECT);
    }

    /**
     * Stores the page type in the arguments so initViews can read it back.
     */
    public static AddIdCardFragment newFragment(String pageType) {
        AddIdCardFragment fragment = new AddIdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_add_idcard;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ReturnButtonBinder.bind(findViewById(R.id.title_back));
        setText(R.id.titleTxt, "添加身份证信息");
        // Without arguments mPageType stays null.
        if (getArguments() != null) {
            mPageType = getArguments().getString(PAGE_TYPE);
        }
        initAndSetLintener();
    }

    private void initAndSetLintener() {
        etName = (ClearEditText) findViewById(R.id.add_idcard_name);
        etIdCard = (ClearEditText) findViewById(R.id.add_idcard_number);
        tvInfo = (TextView) findViewById(R.id.add_idcard_info);
        // Alpha 30 out of 255 leaves the background of the info text mostly transparent.
        tvInfo.getBackground().setAlpha(30);
        ivFront = (ImageView) findViewById(R.id.add_idcard_front);
        ivBack = (ImageView) findViewById(R.id.add_idcard_back);
        ivDelFront = (ImageView) findViewById(R.id.add_idcard_delete_front);
        ivDelBack = (ImageView) findViewById(R.id.add_idcard_delete_back);
        dialogLoadingView = new LoadingDialog(getActivity());
        setClickListener(this, R.id.rightBtn, R.id.tv_photo_excmple);
        setClickListener(this, ivFront, ivBack, ivDelFront, ivDelBack);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The side code, 1 for front and 2 for back, is passed through getSelectImg to upload,
        // which picks the target view from it.
        if (id == R.id.add_idcard_front) {
            getSelectImg(1);
        } else if (id == R.id.add_idcard_back) {
            getSelectImg(2);
        } else if (id == R.id.add_idcard_delete_front) {
            // Clearing the URL means the next save sends an empty front image, and restoring the
            // default drawable removes the preview.
            frontImgTxt = "";
            ivFront.setImageResource(R.drawable.shopping_ic_add_idcard_default);
            ivDelFront.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_delete_back) {
            backImgTxt = "";
            ivBack.setImageResource(R.drawable.shopping_ic_add_idcard_default);
            ivDelBack.setVisibility(View.GONE);
        } else if (id == R.id.rightBtn) {
            // Validation runs before the dialog is shown, so a failed check only shows a toast and
            // never leaves the dialog open.
            if (!check()) {
                return;
            } else {
                dialogLoadingView.show();
                addIdCard();
            }

        } else if (id == R.id.tv_photo_excmple) {
            Router.from(getContext()).to("http://m.store.example/identityExample");
        }
    }


    /**
     * 填写身份证信息
     */
    private void addIdCard() {
        // Sends the ID number, name and both image URLs. Empty strings are sent for photos that
        // were never uploaded or were deleted.
        run(UserRepository.addIdCard(idCardTxt, nameTxt, frontImgTxt, backImgTxt), new HttpCallback<CardBindingResponse>() {
            @Override
            public void onSuccess(CardBindingResponse response) {
                dialogLoadingView.dismiss();
                // A response without a card still leads to back, but no model is built, so the
                // confirm page gets no card event.
                if (response != null && response.card != null) {
                    tUserIdDetailModel = new UserIdDetailModel();
                    tUserIdDetailModel.selected = true;
                    tUserIdDetailModel.id = response.card.card;
                    tUserIdDetailModel.idNumber = idCardTxt;
                    tUserIdDetailModel.name = nameTxt;
                    tUserIdDetailModel.frontImage = frontImgTxt;
                    tUserIdDetailModel.backImage = backImgTxt;
                }
                back();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure the dialog closes and the page stays open, so the user can try again.
                dialogLoadingView.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 获取选择的正反面照
     *
     * @param imageType 1 正面，2 反面
     */
    private void getSelectImg(final int imageType) {
        PicturesActivity.pickPicture(getActivity(), false, new PicturesActivity.Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPicked(File file) {
                compressFile = file;
                // The picked file is uploaded with a size limit of 2000, in the unit that
                // ImageUtils.formatFileSize reports.
                upload(imageType, 2000, file);
            }
        });
    }

    /**
     * 检查有效性
     */
    private boolean check() {
        // Every space is removed, not only the outer ones; for example " a b " becomes "ab", which
        // has length 2 and passes the length check.
        nameTxt = etName.getText().toString().replace(" ", "");
        idCardTxt = etIdCard.getText().toString().replace(" ", "");
        // 校验真实姓名和身份证号码
        if (TextUtils.isEmpty(nameTxt)) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        }
        // Names must be 2 to 15 characters long after the spaces are removed.
        if (nameTxt.length() < NUM_VALUES1 || nameTxt.length() > NUM_VALUES2) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        }
        // Only a minimum length of 15 is checked for the ID number; there is no upper limit and no
        // format check.
        if (TextUtils.isEmpty(idCardTxt) || idCardTxt.length() < NUM_VALUES2) {
            ToastUtil.show("请填写您真实有效的身份证号");
            return false;
        }

        return true;
    }

    @Override
    public boolean onBackpressed() {
        // Returning true marks the back press as handled; back finishes the activity itself.
        back();
        return true;
    }

    private void back() {
        if (mPageType.equals(PAGE_CONFITM)) {
            if (tUserIdDetailModel != null) {
                // Event 1025 carries the new card, and it is posted only after a successful add
                // that returned one.
                EventBus.getInstance().post(1025, tUserIdDetailModel);
            }
        } else {
            // Every other page type posts event 1023 with no payload, whether or not anything was
            // saved.
            EventBus.getInstance().post(1023);
        }
        getActivity().finish();
    }

    private void upload(final int imageType, int maxSize, File file) {

        try {
            // The compression target starts at 1000000 and is multiplied by 0.64 after each pass:
            // 1000000, 640000, 409600, 262144, and so on.
            int targetSize = 1000000;
            File compressedFile;
            double size;

            // 逐步降低压缩目标，直到文件大小不超过 maxSize
            do {
                // Each pass compresses the original picked file again with the smaller target; it
                // does not recompress the previous result.
                compressedFile = ImageCompressor.compress(file, 50, targetSize);
                size = NumberFormatUtils.parseDoubleSafe(ImageUtils.formatFileSize(compressedFile));
                // The target shrinks after the size is measured, so the next pass, if any, aims
                // lower.
                targetSize = (int) (targetSize * 0.64f);
            } while (maxSize < size);

            // A measured size of 0 stops here, with no upload and no message.
            if (size == 0 || size > maxSize) {
                return;
            }

            // The blurred preview is built from the compressed file before the upload, so the
            // success callback can show it right away.
            Bitmap decodedBitmap = BitmapFactory.decodeFile(compressedFile.getPath());
            final Bitmap bitmap = ImageUtils.blurBitmap(decodedBitmap, getActivity());
            HttpSubscriber.subscribeIoThenMain(ImageUploadApi.uploadImage(compressedFile), new HttpCallback<UrlModel>() {
                @Override
                public void onSuccess(UrlModel urlModel) {
                    // Only 1 selects the front; any other code updates the back side.
                    if (imageType == 1) {
                        // The stored URL comes from the server, while the preview shows the local
                        // blurred bitmap rather than loading that URL.
                        frontImgTxt = urlModel.completeUrl;
                        GlideHelper.withContext(getContext())
                                .load(bitmap)
                                .placeholder(R.drawable.shopping_ic_add_idcard_default)
                                .error(R.drawable.shopping_ic_add_idcard_default)
                                .into(ivFront);
                        ivDelFront.setVisibility(View.VISIBLE);
                    } else {
                        backImgTxt = urlModel.completeUrl;
                        GlideHelper.withContext(getContext())
                                .load(bitmap)
                                .placeholder(R.drawable.shopping_ic_add_idcard_default)
                                .error(R.drawable.shopping_ic_add_idcard_default)
                                .into(ivBack);
                        ivDelBack.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    // A failed upload keeps the previous URL and preview of that side.
                    ToastUtil.show(message);
                }
            });
        } catch (NumberFormatException e) {
            // A parse failure while measuring the size is reported and the upload is dropped
            // without telling the user.
            CrashReporter.report(e);
        }
    }
}
