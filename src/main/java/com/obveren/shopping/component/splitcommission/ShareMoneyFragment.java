/*
 * Builds a share poster for one product and saves a screenshot of it. start takes a router URI
 * with good_id and opens the share sheet. Picking the photo album platform makes dealDirectly
 * fetch the share data and, when the data is usable, open this fragment in a host activity with
 * the model as its argument. initViews reads that model and fills the views, including a QR code
 * of its link. checkIsShot then polls until the window and product image are drawn, and screenShot
 * writes the scroll view to a JPEG, records the path, has the media scanner index it and opens the
 * screenshot route.
 */
package com.obveren.shopping.component.splitcommission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obveren.base.account.AppConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.api.ShareMoneyRepository;
import com.obveren.shopping.model.bean.ShareMoneyModel;
import com.obveren.shopping.util.NumberFormatter;
import com.obveren.shopping.widget.RoundImageView;
import com.obveren.shopping.widget.ScreenshotHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.share.ShareCallback;
import com.torlenex.android.share.ShareEvent;
import com.torlenex.android.share.ShareHelper;

import java.io.File;
import java.util.Hashtable;

/**
 * The router attaches LoginInterceptor to both URI schemes that open this page.
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = {"trmall://good_qrshare", "trc://good_qrshare"})
@RouterDescription(value = "分享赚钱")
public class ShareMoneyFragment extends BaseFragment {

    // Argument key shared by newInstance, which stores the model, and initViews, which reads it
    // back.
    private static final String MODEL = "model";

    private ImageView ivClose;
    private ScrollView scrollView;
    private RoundImageView roundImageView;
    private TextView tvTitle;
    private TextView tvCouponType;
    private TextView tvPrice;
    private TextView tvOriginalPrice;
    private TextView tvDiscountsPrice;
    private ImageView ivShareQrCode;

    private ShareMoneyModel shareMoneyModel;

    // Static router entry. A URI without a good_id query parameter does nothing. Otherwise the
    // whole URI goes to ShareHelper, and only a share event whose platform is "photoAlbum" leads
    // on to dealDirectly, so every other platform ends here.
    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        final String goodId = uri.getQueryParameter("good_id");
        if (goodId == null) {
            return;
        }
        ShareHelper.share(context, uri, new ShareCallback() {

            @Override
            public void onShare(ShareEvent shareEvent) {
                if (shareEvent.platform.equals("photoAlbum")) {
                    dealDirectly(context, goodId);
                }
            }
        });

    }

    // Fetches the share data on an IO thread and handles it on the main thread. Both callbacks
    // dismiss the loading dialog, so it never outlives the request. A null model, or one whose
    // imageSrc fails CollectionUtils.isNotEmpty, opens nothing, and a failure is silent apart from
    // the dismissal.
    private static void dealDirectly(@Nullable Context context, @io.reactivex.annotations.NonNull String goodId) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HttpSubscriber.subscribeIoThenMain(ShareMoneyRepository.getShareMoneyInfo(goodId), new HttpCallback<ShareMoneyModel>() {
            @Override
            public void onSuccess(ShareMoneyModel shareMoneyModel) {
                loadingDialog.dismiss();
                if (shareMoneyModel != null && CollectionUtils.isNotEmpty(shareMoneyModel.imageSrc)) {
                    FragmentHostActivity.startFragment(context, ShareMoneyFragment.newInstance(shareMoneyModel));
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();

            }

        });
    }

    // The model travels as a Serializable argument and so is restored with the fragment's
    // arguments. A fragment built any other way leaves initViews without a model.
    public static ShareMoneyFragment newInstance(ShareMoneyModel model) {
        ShareMoneyFragment fragment = new ShareMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Closes the whole host activity, not just this fragment. It is reachable through the event
    // bus only while the fragment is registered, which runs from onCreate to onDestroy.
    @Action(value = 1016)
    public void finish() {
        getActivity().finish();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_share_money;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // freshUi dereferences this model straight away, so the arguments must hold one.
        shareMoneyModel = (ShareMoneyModel) getArguments().getSerializable(MODEL);

        ivClose = (ImageView) findViewById(R.id.btn_return);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        roundImageView = (RoundImageView) findViewById(R.id.share_money_img);
        tvTitle = (TextView) findViewById(R.id.share_money_title);
        tvCouponType = (TextView) findViewById(R.id.share_money_coupon);
        tvPrice = (TextView) findViewById(R.id.share_money_price);
        tvOriginalPrice = (TextView) findViewById(R.id.share_money_original_price);
        tvDiscountsPrice = (TextView) findViewById(R.id.share_money_discounts_price);
        ivShareQrCode = (ImageView) findViewById(R.id.share_money_qrcord);
        ivClose.setOnClickListener(this);

        // The views are filled and the image load is started before the capture loop begins, so
        // the first check that passes already sees the poster content.
        freshUi();
        checkIsShot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Retries until the window and the product image are drawn, then captures the screen; stops
    // once the page is closed
    private void checkIsShot() {
        if (getActivity() == null) {
            return;
        }
        View rootView = getActivity().getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        if (rootView.getDrawingCache() != null && roundImageView.getDrawable() != null) {
            screenShot();
        } else {
            // There is no retry limit. Each attempt rebuilds the decor view's cache and checks
            // again 50 ms later on the main thread.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIsShot();
                }
            }, 50);
        }
    }

    private void screenShot() {
        // The target file is DCIM/<current millis>.jpg under external storage, so each capture
        // gets its own name.
        String path=Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpg";
        // Captures the scroll view, which holds the poster, rather than the decor view; the decor
        // view's cache only served as the readiness check.
        ScreenshotHelper.saveBitmap(ScreenshotHelper.capture(scrollView),path);
        // The file is written before the path is stored and before the screenshot route opens, so
        // whatever reads the stored path finds a saved image.
        AppConfig.setScreenShot(path);
        File file = new File(path);
        // Asks the media scanner to index the new file so that it appears in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
        Router.from(getActivity()).open("trmall://srceen_shot");
    }

    private void freshUi() {
        // Chooses between two layouts. When promotionPrice is above zero, the badge reads 券后价 on a
        // coupon background and the discount row and struck-through original price show. The main
        // price is then price minus promotionPrice, for example 99.9 - 20 = 79.9, run through
        // formatDouble and parsed back before display. Otherwise the discount row and original
        // price are hidden and the plain price shows. The badge then shows promotionType in
        // another color, or is gone when promotionType is null or empty.
        GlideHelper.withActivity(getActivity()).load(shareMoneyModel.imageSrc).into(roundImageView);
        tvTitle.setText(shareMoneyModel.title);
        // Draws a 140 by 140 pixel QR code of the link. A null or empty link makes createQRImage
        // return null, and that null is what the view receives.
        ivShareQrCode.setImageBitmap(createQRImage(shareMoneyModel.link, 140, 140));
        if (shareMoneyModel.promotionPrice > 0) {
            tvCouponType.setVisibility(View.VISIBLE);
            tvCouponType.setTextColor(Color.parseColor("#353535"));
            tvCouponType.setBackgroundResource(R.drawable.shopping_coupon_of_share_money);
            setVisiable(new int[]{R.id.share_money_discounts_view, R.id.share_money_original_price});
            NumberFormatter.setPriceValue(tvPrice, Double.parseDouble(NumberFormatter.formatDouble(shareMoneyModel.price - shareMoneyModel.promotionPrice)), "¥");
            NumberFormatter.setPriceValue(tvOriginalPrice, shareMoneyModel.price, "¥");
            // setFlags replaces the paint's flags, so only strike-through and anti-aliasing remain
            // set.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            NumberFormatter.setPriceValue(tvDiscountsPrice, shareMoneyModel.promotionPrice, "");
            tvCouponType.setText("券后价");
        } else {

            if (shareMoneyModel.promotionType != null && !shareMoneyModel.promotionType.isEmpty()) {
                tvCouponType.setVisibility(View.VISIBLE);
                tvCouponType.setTextColor(Color.parseColor("#e60a30"));
                tvCouponType.setBackgroundResource(R.drawable.shopping_bg_share_money);
                tvCouponType.setText(shareMoneyModel.promotionType);
            } else {
                tvCouponType.setVisibility(View.GONE);
            }

            setGone(new int[]{R.id.share_money_discounts_view, R.id.share_money_original_price});
            NumberFormatter.setPriceValue(tvPrice, shareMoneyModel.price, "¥");
        }
    }

    // Returns null for a null or empty url, and also when encoding throws WriterException, which
    // is reported first. Otherwise the UTF-8 hint lets non-ASCII characters be encoded. Every
    // matrix cell becomes one opaque pixel, black when set and white when not, stored row by row:
    // with width 140, cell (3, 2) lands at index 2 * 140 + 3 = 283.
    public static Bitmap createQRImage(String url, int width, int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix qRCodeMatrix;
            qRCodeMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (qRCodeMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because pixels holds the rows back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the return button is handled here, after the base class has seen the click.
        if (v.getId() == R.id.btn_return) {
            close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the action handler stops receiving events once
        // the fragment is destroyed.
        EventBus.getInstance().unregister(this);
    }
}
