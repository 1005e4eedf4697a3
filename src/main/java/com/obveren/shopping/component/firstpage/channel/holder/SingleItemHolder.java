/*
 * Binds one product card: cover image, title, origin and repository subtitle, current and
 * struck-through original price, country logo, promotion label, sold-out mark and a favorite
 * toggle. bind copies a ProductListBean into the views and keeps it as item, which the click
 * handlers read later. Taps on the favorite button, the share button and the card frame reach
 * onClick, which calls toggleFavor, share or openDetail. toggleFavor calls the collection API and
 * updates the button when the response arrives.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CollectionResponse;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.share.ShareHelper;

public class SingleItemHolder extends ChannelHolder {
    private ImageView iconIv;
    private ImgView labelIv;
    private ImgView coverImage;
    private TextView title;
    private TextView description;
    private TextView price;
    private View subInfos;
    private TextView originPrice;
    private ImageView favorButton;
    private FixRatioFrameLayout ratioLayout;
    private ImageView soldOutIcon;

    /**
     * The bound product, read by every click handler, so each handler acts on whatever was bound
     * last.
     */
    private ProductListBean item;
    /**
     * Used as the context for routing and sharing.
     */
    private Activity activity;

    public SingleItemHolder(Activity activity, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_only_one_holder, parent, false));
        // Sends taps on these three views to this holder's onClick.
        setClickListener(this, new int[]{R.id.btn_favor, R.id.btn_share, R.id.item_frame});

        coverImage = (ImgView) findViewById(R.id.fixRatioImageView);
        labelIv = (ImgView) findViewById(R.id.iv_label);
        title = (TextView) findViewById(R.id.tv_title);
        iconIv = (ImageView) findViewById(R.id.iv_icon);
        description = (TextView) findViewById(R.id.tv_des);
        price = (TextView) findViewById(R.id.tv_price);
        originPrice = (TextView) findViewById(R.id.tv_origin_price);
        // setPaintFlags replaces the whole flag set, so anti-aliasing is set together with the
        // strike-through.
        originPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        favorButton = (ImageView) findViewById(R.id.btn_favor);
        ratioLayout = (FixRatioFrameLayout) findViewById(R.id.fixRatioFrameLayout);
        soldOutIcon = (ImageView) findViewById(R.id.iv_sold_out);
        subInfos = findViewById(R.id.sub_infos);

        this.activity = activity;
    }

    @Override
    public void bind(ProductListBean data) {
        if (data == null) return;
        // Rebinding equal data is skipped, so identical refreshes do not reload images.
        if (data.equals(item)) return;

        if (item != null && item.ratio != data.ratio) {
            // a changed ratio needs no extra handling here
        }
        item = data;

        // 标题
        title.setText(item.title);

        // 副标题
        if (data.repository != null || data.country != null) {
            subInfos.setVisibility(View.VISIBLE);
            // Country "A" with repository "B" gives "A B", no country gives " B", and no
            // repository gives "A ".
            String temp = data.country == null ? "" : data.country;
            if (data.repository != null)
                temp += " " + data.repository;
            else
                temp += " ";
            description.setText(temp);
        } else {
            subInfos.setVisibility(View.GONE);
        }

        // 价格
        NumberFormatter.setPriceText(price, item.price, "¥");
        NumberFormatter.setPriceText(originPrice, item.originPrice, "¥");

        // The button shows as collected only while a user is logged in, even if item.collected is
        // true.
        favorButton.setSelected(UserConfig.isLoggedIn() && item.collected);
        iconIv.setVisibility(TextUtils.isEmpty(item.countryLogo) ? View.GONE : View.VISIBLE);
        GlideHelper.withContext(mContext).load(item.countryLogo).into(iconIv);

        // 是否有角标
        if (CollectionUtils.isNotEmpty(item.activityImage)) {
            labelIv.setVisibility(View.VISIBLE);
            GlideHelper.withContext(mContext).load(item.activityImage).placeholder(R.drawable.shopping_ic_default).into(labelIv);
        } else {
            labelIv.setVisibility(View.GONE);
        }

        // 商品图片
        GlideHelper.withContext(mContext).load(item.imgSrc).placeholder(R.drawable.shopping_ic_default).into(coverImage);

        // 宽高比例
        ratioLayout.setRatio(true, 1.f / item.ratio);

        // 是否已售罄
        soldOutIcon.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
    }

    private void toggleFavor() {
        if (UserConfig.isLoggedIn()) {
            // Captured so the callbacks update the product that was tapped, even if the holder is
            // rebound to another product before the response arrives.
            final ProductListBean target = item;
            // The direction comes from the current collected flag: a product not yet collected is
            // saved, a collected one is removed.
            if (!item.collected) {
                HttpSubscriber.subscribeIoThenMain(
                        UserRepository.saveItemCollection("" + item.itemId),
                        new HttpCallback<CollectionResponse>() {
                            @Override
                            public void onSuccess(CollectionResponse data) {
                                target.collected = true;
                                // The button changes only if this holder still shows the same
                                // product.
                                if (item == target) favorButton.setSelected(target.collected);
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String errorMsg) {
                                // On failure collected keeps its old value and the server's
                                // message is shown.
                                ToastUtil.show(errorMsg);
                            }
                        });
            } else {
                HttpSubscriber.subscribeIoThenMain(
                        UserRepository.removeItemCollection("" + item.itemId),
                        new HttpCallback<CollectionResponse>() {
                            @Override
                            public void onSuccess(CollectionResponse data) {
                                target.collected = false;
                                if (item == target) favorButton.setSelected(target.collected);
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String errorMsg) {
                                ToastUtil.show(errorMsg);
                            }
                        });
            }
        } else {
            // Users who are not logged in are routed to the login page and no API call is made.
            Router.from(activity).to("trmall://to_login");
        }
    }

    private void share() {
        // shareUrl is parsed into a Uri and handed to ShareHelper together with the activity.
        Uri uri = Uri.parse(item.shareUrl);
        ShareHelper.share(activity, uri);
    }

    private void openDetail() {
        Router.from(activity).to(item.link);
    }

    @Override
    public void onClick(View v) {
        // These ids match the ones registered in the constructor; any other id does nothing.
        int id = v.getId();
        if (id == R.id.btn_favor) {
            toggleFavor();
        } else if (id == R.id.btn_share) {
            share();
        } else if (id == R.id.item_frame) {
            openDetail();
        }
    }

}
