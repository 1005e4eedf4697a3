/*
 * Loads an existing ID card record by item id, fills the form with it, and saves edits through the
 * edit request. The detail request drives a loading-state view, whose retry action repeats the
 * same request. On success the name is filled in, the number is shown masked while the full value
 * is kept in idCardTxt, and both stored photos are loaded and shown blurred. For a certified
 * record, cover views over the name and number fields catch taps and show a toast instead of
 * allowing edits. Picking, compressing and uploading photos and the delete buttons all work
 * through frontImgTxt and backImgTxt. Saving runs check, which also requires the two photos to be
 * both present or both absent; addIdCard then sends the edit, and back posts event 1023 and
 * finishes the activity.
 */
package com.obveren.shopping.component.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.api.ImageUploadApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CardResultWrapper;
import com.obveren.shopping.model.UrlModel;
import com.obveren.shopping.model.UserIdDetailModel;
import com.obveren.shopping.model.response.UserIdDetailResponse;
import com.obveren.shopping.util.TextSpanHelper;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DrawableUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.io.File;

public class EditIdCardFragment extends BaseFragment {
    /**
     * Shown by the save button and dismissed by every outcome of addIdCard, including its early
     * return.
     */
    private LoadingDialog dialogLoadingView;

    public static final String PAGE_TYPE = "PAGE_TYPE";
    public static final String MANAGE = "manage";
    public static final String SELECT = "select";
    private static final String ITEM_ID = "item_id";
    /**
     * Compared with the record's certifyStatus; any other value, including null, leaves the fields
     * editable.
     */
    private static final String IS_CERTIFY = "1";
    private String mPageType, itemId;

    private ClearEditText etName, etIdCard;
    private View coverNameView, coverIdCardView;
    private TextView tvInfo;

    private ImageView ivFront, ivBack;
    private ImageView ivDelFront, ivDelBack;

    // 文件压缩后大小
    private double compressSize = 0;
    private File compressFile;
    private Uri fuzzyFrontUri, fuzzyBackUri;
    private String frontImgTxt = "", backImgTxt = "";
    /**
     * maskedIdCardTxt is the exact text put into the number field, and check compares the field
     * with it to tell whether the number was edited.
     */
    private String idCardTxt, nameTxt, maskedIdCardTxt;
    private static final int NUM_VALUES2 = 15;
    private static final int NUM_VALUES1 = 2;
    private View loadView;
    /**
     * Owns the loading, empty and error states shown over loadView until the detail request
     * finishes.
     */
    private LoadingStateHolder loadingViewController;
    private boolean isRequesting = false;
    private boolean isClick = false;

    public static EditIdCardFragment newFragment(String pageType, String itemId, int num, String itemId1, int num2) {
        return new EditIdCardFragment();
    }

    public static EditIdCardFragment newFragment(String itemId) {
        return newFragment(SELECT, itemId);
    }

    /**
     * Stores both the page type and the item id; getIdCardDetails and addIdCard use the item id.
     */
    public static EditIdCardFragment newFragment(String pageType, String itemId) {
        EditIdCardFragment fragment = new EditIdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE_TYPE, pageType);
        bundle.putString(ITEM_ID, itemId);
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
        setText(R.id.titleTxt, "编辑身份证信息");
        initAndSetListener();
        // Must follow initAndSetListener, which reads itemId and creates loadingViewController;
        // the detail callbacks need both.
        getIdCardDetails();
    }

    private void initAndSetListener() {
        ReturnButtonBinder.bind(findViewById(R.id.title_back));
        // Without arguments itemId stays null and is passed to the detail request as it is.
        if (getArguments() != null) {
            itemId = getArguments().getString(ITEM_ID);
            mPageType = getArguments().getString(PAGE_TYPE);
        }
        etName = (ClearEditText) findViewById(R.id.add_idcard_name);
        etIdCard = (ClearEditText) findViewById(R.id.add_idcard_number);
        coverNameView = findViewById(R.id.add_idcard_name_cover);
        coverIdCardView = findViewById(R.id.add_idcard_number_cover);
        ivFront = (ImageView) findViewById(R.id.add_idcard_front);
        ivBack = (ImageView) findViewById(R.id.add_idcard_back);
        ivDelFront = (ImageView) findViewById(R.id.add_idcard_delete_front);
        ivDelBack = (ImageView) findViewById(R.id.add_idcard_delete_back);
        tvInfo = (TextView) findViewById(R.id.add_idcard_info);
        tvInfo.getBackground().setAlpha(30);
        dialogLoadingView = new LoadingDialog(getActivity());
        loadView = findViewById(R.id.edit_idcard_loading_view);
        setClickListener(this, R.id.rightBtn, R.id.tv_photo_excmple);
        // The cover views get clicks too, so the toasts for locked fields can show.
        setClickListener(this, ivFront, ivBack, ivDelFront, ivDelBack, coverNameView, coverIdCardView);
        // The retry action runs the same detail request again with the same itemId.
        loadingViewController = LoadingStateHolder.attach(loadView, new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                getIdCardDetails();
            }
        });
        // The loading state stays until the detail callback calls hide or showResult.
        loadingViewController.showLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rightBtn) {
            // The dialog opens only after check passes, and addIdCard is responsible for
            // dismissing it.
            if (!check()) {
                return;
            } else {
                dialogLoadingView.show();
                addIdCard();
            }
        } else if (id == R.id.add_idcard_front) {
            getSelectImg(1);
        } else if (id == R.id.add_idcard_back) {
            getSelectImg(2);
        } else if (id == R.id.add_idcard_delete_front) {
            // The delete buttons clear only the local URL; the edit request then sends an empty
            // string for that side.
            frontImgTxt = "";
            ivFront.setImageResource(R.drawable.shopping_ic_add_idcard_default);
            ivDelFront.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_delete_back) {
            backImgTxt = "";
            ivBack.setImageResource(R.drawable.shopping_ic_add_idcard_default);
            ivDelBack.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_name_cover) {
            ToastUtil.show("姓名不可编辑");
        } else if (id == R.id.add_idcard_number_cover) {
            ToastUtil.show("身份证号码不可编辑");
        } else if (id == R.id.tv_photo_excmple) {
            Router.from(getContext()).to("http://m.store.example/identityExample");
        }
    }

    public void getIdCardDetails() {
        // Set here; nothing shown in this code reads it or resets it.
        isRequesting = true;
        run(UserRepository.getIdCardDetail(itemId), new HttpCallback<UserIdDetailResponse>() {
            @Override
            public void onSuccess(UserIdDetailResponse response) {
                // The return matters: the statements after this if-else read response.card and
                // would fail on a null card.
                if (response == null || response.card == null) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                } else {
                    loadingViewController.hide();
                    UserIdDetailModel model = response.card;
                    // Certified records keep their fields clickable but not focusable, so they
                    // cannot be typed into, and the covers show over them.
                    if (IS_CERTIFY.equals(model.certifyStatus)) {
                        etName.setClickable(true);
                        etName.setFocusable(false);
                        etIdCard.setClickable(true);
                        etIdCard.setFocusable(false);
                        coverIdCardView.setVisibility(View.VISIBLE);
                        coverNameView.setVisibility(View.VISIBLE);
                    }
                    etName.setText(model.name);
                    // The full number is kept in idCardTxt while the field shows a masked copy.
                    // check() reads the field only when its text no longer matches that masked copy.
                    idCardTxt = model.idNumber;
                    maskedIdCardTxt = TextSpanHelper.maskMiddle(model.idNumber);
                    etIdCard.setText(maskedIdCardTxt);

                    // Side code 1 loads the front preview and 2 the back preview, each from its
                    // stored URL.
                    urlToFile(1, model.frontImage);
                    urlToFile(2, model.backImage);
                    // The delete buttons appear only when both stored photos exist; with a single
                    // photo neither button shows.
                    if (!TextUtils.isEmpty(model.frontImage) && !TextUtils.isEmpty(model.backImage)) {
                        ivDelFront.setVisibility(View.VISIBLE);
                        ivDelBack.setVisibility(View.VISIBLE);
                    }
                }
                // Null URLs become empty strings, so check and the edit request see "" rather than
                // null.
                frontImgTxt = response.card.frontImage == null ? "" : response.card.frontImage;
                backImgTxt = response.card.backImage == null ? "" : response.card.backImage;

            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Errors appear in the loading view, and its retry action calls getIdCardDetails
                // again.
                loadingViewController.showResult(code, message);
            }
        });
    }

    /**
     * 填写身份证信息
     */
    private void addIdCard() {
        // With either URL null, the dialog is dismissed and nothing is sent.
        if (frontImgTxt == null || backImgTxt == null) {
            dialogLoadingView.dismiss();
            return;
        }
        // Sends the item id along with the name and number that check just prepared, plus the
        // current photo URLs.
        run(UserRepository.editIdCard(itemId, idCardTxt, nameTxt, frontImgTxt, backImgTxt), new HttpCallback<CardResultWrapper>() {
            @Override
            public void onSuccess(CardResultWrapper result) {
                dialogLoadingView.dismiss();
                // The content of the result is not read; success always leads to back.
                back();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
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
                // The size limit of 2000 is in the unit that ImageUtils.formatFileSize reports.
                upload(imageType, 2000, file);
            }
        });

    }

    /**
     * 检查有效性
     */
    private boolean check() {
        // The number stays the full one loaded from the server unless the field was edited.
        nameTxt = etName.getText().toString().replace(" ", "");
        // The raw field text is compared, spaces included, so any difference from the masked copy,
        // even whitespace only, replaces idCardTxt with the field text minus its spaces.
        String numberInput = etIdCard.getText().toString();
        if (!numberInput.equals(maskedIdCardTxt)) {
            idCardTxt = numberInput.replace(" ", "");
        }
        // 校验真实姓名和身份证号码
        if (TextUtils.isEmpty(nameTxt)) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        }
        // Names must be 2 to 15 characters after the spaces are removed, as in the add flow.
        if (nameTxt.length() < NUM_VALUES1 || nameTxt.length() > NUM_VALUES2) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        }
        // Only a minimum length of 15 is checked for the number.
        if (TextUtils.isEmpty(idCardTxt) || idCardTxt.length() < NUM_VALUES2) {
            ToastUtil.show("请填写您真实有效的身份证号");
            return false;
        }
        // 图片上传校验
        if (CollectionUtils.isNotEmpty(frontImgTxt) && CollectionUtils.isNotEmpty(backImgTxt)) {
            return true;
        }
        if (!CollectionUtils.isNotEmpty(frontImgTxt) && !CollectionUtils.isNotEmpty(backImgTxt)) {
            return true;
        }
        if (!CollectionUtils.isNotEmpty(frontImgTxt) && CollectionUtils.isNotEmpty(backImgTxt)) {
            ToastUtil.show("请上传您的身份证正面照");
            return false;
        }
        if (CollectionUtils.isNotEmpty(frontImgTxt) && !CollectionUtils.isNotEmpty(backImgTxt)) {
            ToastUtil.show("请上传您的身份证反面照");
            return false;
        }

        return true;
    }

    /**
     * 转换图片
     *
     * @param imgType 1:身份证正面 2反面照
     * @param imgUrl  图片url
     */
    private void urlToFile(int imgType, String imgUrl) {

            if (imgType == 1) {
                GlideHelper.withContext(getContext())
                        .load(imgUrl)
                        .placeholder(R.drawable.shopping_ic_add_idcard_default)
                        .error(R.drawable.shopping_ic_add_idcard_default)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                // The Drawable is turned into a Bitmap because the blur step takes
                                // a Bitmap.
                                Bitmap bitmap = ImageUtils.blurBitmap(DrawableUtils.toBitmap(drawable), getActivity());
                                ivFront.setImageBitmap(bitmap);
                            }
                        });
            } else {
                GlideHelper.withContext(getContext())
                        .load(imgUrl)
                        .placeholder(R.drawable.shopping_ic_add_idcard_default)
                        .error(R.drawable.shopping_ic_add_idcard_default)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                Bitmap bitmap = ImageUtils.blurBitmap(DrawableUtils.toBitmap(drawable), getActivity());
                                ivBack.setImageBitmap(bitmap);
                            }
                        });
            }

    }

    @Override
    public boolean onBackpressed() {
        back();
        return true;
    }

    private void back() {
        // Always posts event 1023 with no payload, whether or not the edit succeeded, and then
        // finishes the host activity.
        EventBus.getInstance().post(1023);
        getActivity().finish();
    }

    private void upload(final int imageType, int maxSize, File file) {

        try {
            // The target starts at 1000000 and shrinks to 64 percent of its value after each pass:
            // 1000000, 640000, 409600, and so on.
            int targetSize = 1000000;
            File compressedFile;
            double size;

            // 逐步降低压缩目标，直到文件大小不超过 maxSize
            do {
                // Each pass starts again from the original picked file.
                compressedFile = ImageCompressor.compress(file, 50, targetSize);
                size = NumberFormatUtils.parseDoubleSafe(ImageUtils.formatFileSize(compressedFile));
                targetSize = (int) (targetSize * 0.64f);
            } while (maxSize < size);

            // A measured size of 0 ends the method silently, without an upload.
            if (size == 0 || size > maxSize) {
                return;
            }

            // The blurred preview is made from the compressed file before uploading, and the
            // success callback shows it.
            Bitmap decodedBitmap = BitmapFactory.decodeFile(compressedFile.getPath());
            final Bitmap bitmap = ImageUtils.blurBitmap(decodedBitmap, getActivity());
            HttpSubscriber.subscribeIoThenMain(ImageUploadApi.uploadImage(compressedFile), new HttpCallback<UrlModel>() {
                @Override
                public void onSuccess(UrlModel urlModel) {
                    if (imageType == 1) {
                        // Replaces the front URL loaded from the server; the new value is what the
                        // next save sends.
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
                    // On failure the side keeps its previous URL and preview.
                    ToastUtil.show(message);
                }
            });
        } catch (NumberFormatException e) {
            // A parse failure during size measurement is reported and the picked photo is dropped
            // without a message.
            CrashReporter.report(e);
        }
    }

}
