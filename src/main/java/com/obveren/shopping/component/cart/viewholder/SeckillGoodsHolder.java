/*
 * Binds one flash-sale cart item into a swipeable row. bind fills in the title, image, spec,
 * quantity and a reminder built from the promotion's release, start and end times checked against
 * server time. It then sets a price-drop label and the current price, and switches between the
 * normal layout and the edit layout. Tapping the detail area opens the item page or, in edit mode,
 * closes the swipe menu. onClick passes delete and move-to-favorites taps to the
 * CartActionListener with the cart id of the last bound goods, so bind must run before any tap.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.base.widget.swipmenu.SwipeMenuLayout;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.Promotion;
import com.obveren.shopping.urls.ServerTimeSync;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class SeckillGoodsHolder extends CoreViewHolder {

    public SwipeMenuLayout swipeMenu;
    public ImageView goodsImage;
    public LinearLayout goodsDetailLayout;
    public RelativeLayout editLayout;
    public ImageView subButton;
    public EditText goodsNumEdit;//删除界面商品数量输入框
    public ImageView addButton;
    public ImageView deleteButton;
    public TextView goodsName;
    public TextView goodsDescribe;
    public TextView goodsRemind;
    public TextView goodsPrice;
    public TextView goodsNumText; //商品数量
    public TextView moveToFavorites;
    public TextView deleteText;
    public TextView seckillState;
    public TextView buyButton;//马上买
    public TextView priceDrop;
    /**
     * goods and editMode are replaced on each bind and read later by the click handlers, so taps
     * act on the most recently bound item and mode.
     */
    private CartGoods goods;
    private CartActionListener listener;
    private int goodsNum = 0;
    private boolean editMode = false;

    public SeckillGoodsHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_seckill_goods, parent, false));
        this.listener = listener;
        swipeMenu = findViewById(R.id.smlwGoodsMenu);
        goodsImage = findViewById(R.id.ivGoods);
        goodsDetailLayout = findViewById(R.id.llGoodsDetail);
        editLayout = findViewById(R.id.rlEditGoodsNum);
        subButton = findViewById(R.id.ivSubGoodsNum);
        goodsNumEdit = findViewById(R.id.etGoodsNum);
        addButton = findViewById(R.id.ivAddGoodsNum);
        deleteButton = findViewById(R.id.ivDeleteGoods);
        goodsName = findViewById(R.id.tvGoodsName);
        goodsDescribe = findViewById(R.id.tvGoodsDescribe);
        goodsRemind = findViewById(R.id.tvGoodsRemind);
        goodsPrice = findViewById(R.id.tvGoodsPrice);
        goodsNumText = findViewById(R.id.tvGoodsNum);
        moveToFavorites = findViewById(R.id.tvMoveToFavorites);
        deleteText = findViewById(R.id.tvDelateGoods);
        seckillState = findViewById(R.id.tvGoodsSeckillState);
        buyButton = findViewById(R.id.tvGoodsDetailPageToBuy);
        priceDrop = findViewById(R.id.tvGoodsDepreciate);

        // Sends taps on the delete text, the delete icon and move-to-favorites to onClick below;
        // the detail area gets its own listener in bind.
        setClickListener(this, deleteText, deleteButton, moveToFavorites);
    }

    public void bind(int pos, CartGoods mGoods, boolean editMode) {
        this.editMode = editMode;
        this.goods = mGoods;
        // singlePromotion is read unconditionally below for its times and price, so a bound
        // CartGoods must carry one.
        Promotion promotion = goods.singlePromotion;
        // Server time is read once per bind; the reminder text stays as computed until the row is
        // bound again.
        final long mServerTime = ServerTimeSync.currentServerTime();
        //商品详细信息
        goodsName.setText(mGoods.title);
        if (CollectionUtils.isNotEmpty(mGoods.image)) {
            GlideHelper.withContext(mContext).load(mGoods.image).into(goodsImage);
        } else {
            goodsImage.setImageResource(R.drawable.shopping_ic_default);
        }

        if (CollectionUtils.isNotEmpty(mGoods.specText)) {
            goodsDescribe.setText(mGoods.specText);
            goodsDescribe.setVisibility(View.VISIBLE);
        } else {
            goodsDescribe.setVisibility(View.GONE);
        }

        goodsNumText.setVisibility(View.VISIBLE);
        // A missing quantity shows as x1; a present one must be an integer string, or parseInt
        // throws NumberFormatException.
        if (CollectionUtils.isNotEmpty(mGoods.quantity)) {
            goodsNumText.setText("x" + mGoods.quantity);
            goodsNum = Integer.parseInt(mGoods.quantity);
        } else {
            goodsNumText.setText("x1");
            goodsNum = 1;
        }

        // All three times are parsed with the same pattern and compared in milliseconds against
        // mServerTime.
        long mReleaseTime = DateUtils.parseToMillis(promotion.releaseTime, "yyyy-MM-dd HH:mm:ss");
        long mStartTime = DateUtils.parseToMillis(promotion.startTime, "yyyy-MM-dd HH:mm:ss");
        long mEndTime = DateUtils.parseToMillis(promotion.endTime, "yyyy-MM-dd HH:mm:ss");

        // If release ≤ now < start, the start time is shown with 秒杀开始; if start ≤ now ≤ end, the
        // end time is shown with 秒杀结束; any other moment, including before release, gets the ended
        // text.
        if (mReleaseTime <= mServerTime && mServerTime < mStartTime) {
            goodsRemind.setText(DateUtils.formatTimestamp(mStartTime + "", "MM月dd日 HH:mm:ss") + " 秒杀开始");
        } else if (mStartTime <= mServerTime && mServerTime <= mEndTime) {
            goodsRemind.setText(DateUtils.formatTimestamp(mEndTime + "", "MM月dd日 HH:mm:ss") + " 秒杀结束");
        } else {
            goodsRemind.setText("秒杀已经结束");
        }
        goodsDetailLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The drop is cartPrice minus the promotion price when that price is positive, otherwise
        // minus sellPrice. For example, cartPrice 99 and promotion price 79 give 20, shown after
        // 已降￥ through formatTrimmed. A zero or negative result hides the label.
        if (CollectionUtils.isNotEmpty(this.goods.cartPrice) && CollectionUtils.isNotEmpty(this.goods.sellPrice)) {
            double priceDropValue;
            if (CollectionUtils.isNotEmpty(promotion.price) && Double.parseDouble(promotion.price) > 0) {
                priceDropValue = Double.parseDouble(this.goods.cartPrice) - Double.parseDouble(promotion.price);
            } else {
                priceDropValue = Double.parseDouble(this.goods.cartPrice) - Double.parseDouble(this.goods.sellPrice);
            }
            if (priceDropValue > 0) {
                this.priceDrop.setText("已降￥" + NumberFormatter.formatTrimmed(priceDropValue));
                this.priceDrop.setVisibility(View.VISIBLE);
            } else {
                this.priceDrop.setVisibility(View.GONE);
            }
        } else {
            this.priceDrop.setVisibility(View.GONE);
        }

        //当前价格
        if (CollectionUtils.isNotEmpty(this.goods.displayName)) {
            goodsPrice.setText("￥" + this.goods.displayName);
        } else {
            if (CollectionUtils.isNotEmpty(promotion.price) && Double.parseDouble(promotion.price) > 0) {
                goodsPrice.setText("￥" + NumberFormatter.formatDecimalString(promotion.price));
            } else {
                goodsPrice.setText("");
            }
        }

        //bind goods edit mode
        if (editMode) {
            goodsDescribe.setBackgroundColor(ContextCompat.getColor(mContext, R.color.frgBgColor));
            bindEditMode(mGoods);
        } else {
            goodsDescribe.setBackgroundColor(0x00);
            setVisiable(goodsName, goodsRemind, seckillState, buyButton, goodsPrice);
            setGone(editLayout);
        }

        // A new listener is attached on each bind. It reads editMode and goods when clicked, and
        // builds the route by appending itemId to itemPageUrl.
        goodsDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SeckillGoodsHolder.this.editMode) {//非编辑模式
                    Router.from(mContext).to(UrlConstants.itemPageUrl + goods.itemId);
                } else {
                    swipeMenu.closeMenu();
                }

            }
        });
    }

    private void bindEditMode(CartGoods mGoods) {
        editLayout.setVisibility(View.VISIBLE);
        // The quantity field mirrors mGoods.quantity but is disabled, so it is display-only here.
        goodsNumEdit.setText(mGoods.quantity);
        goodsNumEdit.setEnabled(false);
        setGone(goodsName, goodsPrice, buyButton, goodsRemind, goodsNumText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The delete text and the delete icon both close the swipe menu and call onDeleteGoods.
        // Move to favorites calls onMoveToCollect.
        if (id != R.id.tvDelateGoods && id != R.id.ivDeleteGoods) {
            if (id == R.id.tvMoveToFavorites) {
                listener.onMoveToCollect(goods.cartId, "", false);
            }
        } else {
            // The swipe menu is closed first, then the cart id is reported for deletion.
            swipeMenu.closeMenu();
            listener.onDeleteGoods(goods.cartId, false);
        }
    }
}
