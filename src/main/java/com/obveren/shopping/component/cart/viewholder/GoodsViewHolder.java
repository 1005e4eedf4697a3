/*
 * Binds one shopping-cart goods row. bind() reads a CartGoods and its optional single Promotion,
 * fills the image, title, spec, price, reduction and tax rows, and picks one of the edit,
 * flash-sale, exchange or normal display states. User actions in onClick, and focus loss on the
 * quantity box, are reported to the CartActionListener given at construction. Quantity changes run
 * through updateNumFromInput, capped by maxNum, when the goods has no minimum-quantity rule. With
 * a rule they run through updateNum and its start-sale and multiple-purchase helpers, which also
 * enable or grey out the plus and minus buttons. The mutable fields hold the state of the last
 * bind, so bind must run before any click or focus event.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.base.widget.swipmenu.SwipeMenuLayout;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.ToastUtil;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.Promotion;
import com.obveren.shopping.urls.ServerTimeSync;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.obveren.shopping.util.TextSpanHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;

/**
 * The holder handles focus changes itself so it can commit a typed quantity when the quantity box
 * loses focus; clicks reach the onClick override below.
 */
public class GoodsViewHolder extends CoreViewHolder implements View.OnFocusChangeListener {
    /**
     * Hint value that marks an exchange item. Such rows cannot be swiped, get a tinted detail area
     * when badged ExchangeBuy, hide their check box and never show the quantity editor.
     */
    private static final String PROMOTION_EXCHANGE_PRODUCT = "exchange_good";

    public ConstraintLayout goodsLayout;
    public SwipeMenuLayout swipeMenu;
    public CheckBox checkBox;
    public ImageView goodsImage;
    public ImageView nilGoodsImage;
    public TextView limitInfoText;
    public RelativeLayout editNumLayout;
    public ImageView subNumButton;
    public EditText numEdit;
    public ImageView addNumButton;
    public ImageView deleteButton;
    public LinearLayout detailLayout;
    public TextView nameText;
    public TextView describeText;
    public TextView depreciateText;
    public TextView remindText;
    public TextView taxPriceText;
    public TextView priceText;
    public TextView numText;
    public TextView changeBuyButton;
    public TextView moveToFavoritesText;
    public TextView deleteText;
    public ImageView describeEditIcon;
    public LinearLayout describeLayout;
    public View divider;

    //goods bound to this holder
    private CartGoods goodsModel;
    //activity model(if has activity)
    private Promotion activityModel;
    //current server time
    private long currentTime;
    //current num
    private int currentNum = 0;
    //position
    private int position = 0;

    /**
     * True while the cart is in edit mode; set on every bind and read by the click, swipe and
     * state handlers.
     */
    private boolean editable = false;

    /**
     * Upper bound for the quantity on the path without a minimum-quantity rule: the stock parsed
     * in bind, lowered by updateLimitInfo when a smaller positive per-user limit exists.
     */
    private int maxNum = 0;
    /**
     * Count last written back by updateNum when it saves.
     */
    private int lastSetNum = 0;

    /**
     * Receiver for every user action and quantity change on this row.
     */
    private CartActionListener callback;

    /**
     * Inflates with attachToRoot false, leaving attachment to the list, then looks up each child
     * view once.
     */
    public GoodsViewHolder(ViewGroup parent, CartActionListener callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_goods_info, parent, false));
        mContext = parent.getContext();
        this.callback = callback;
        goodsLayout = (ConstraintLayout) findViewById(R.id.clGoods);
        swipeMenu = (SwipeMenuLayout) findViewById(R.id.smlwGoodsMenu);
        checkBox = (CheckBox) findViewById(R.id.cbCheckGoods);
        goodsImage = (ImageView) findViewById(R.id.ivGoods);
        nilGoodsImage = (ImageView) findViewById(R.id.ivNilGoods);
        limitInfoText = (TextView) findViewById(R.id.tvGoodsLimitInfo);
        editNumLayout = (RelativeLayout) findViewById(R.id.rlEditGoodsNum);
        subNumButton = (ImageView) findViewById(R.id.ivSubGoodsNum);
        numEdit = (EditText) findViewById(R.id.etGoodsNum);
        addNumButton = (ImageView) findViewById(R.id.ivAddGoodsNum);
        deleteButton = (ImageView) findViewById(R.id.ivDeleteGoods);
        detailLayout = (LinearLayout) findViewById(R.id.llGoodsDetail);
        nameText = (TextView) findViewById(R.id.tvGoodsName);
        describeText = (TextView) findViewById(R.id.tvGoodsDescribe);
        depreciateText = (TextView) findViewById(R.id.tvGoodsDepreciate);
        remindText = (TextView) findViewById(R.id.tvGoodsRemind);
        taxPriceText = (TextView) findViewById(R.id.tvGoodsTaxPrice);
        priceText = (TextView) findViewById(R.id.tvGoodsPrice);
        numText = (TextView) findViewById(R.id.tvGoodsNum);
        changeBuyButton = (TextView) findViewById(R.id.btnAfreshChangeBuyGoods);
        moveToFavoritesText = (TextView) findViewById(R.id.tvMoveToFavorites);
        deleteText = (TextView) findViewById(R.id.tvDelateGoods);
        describeEditIcon = (ImageView) findViewById(R.id.ivGoodsDescribeEdit);
        describeLayout = (LinearLayout) findViewById(R.id.llGoodsDescribe);
        divider = findViewById(R.id.vLine);
        // Each listed view and the llGoodsInfo container send clicks to this holder's onClick,
        // which tells them apart by view id.
        setClickListener(this, checkBox, changeBuyButton, moveToFavoritesText, deleteText, deleteButton, addNumButton, subNumButton, describeText, goodsImage);
        setClickListener(this, R.id.llGoodsInfo);

        // Only in edit mode is the inline delete button hidden while the swipe menu is open and
        // shown again when it closes; outside edit mode its visibility is left unchanged.
        swipeMenu.setOpenStateListener(new SwipeMenuLayout.OnOpenStateListener() {
            @Override
            public void onOpenStateChanged(boolean open) {
                if (editable) {
                    if (open) {
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Losing focus on the quantity box is what commits a typed count, through onFocusChange.
        numEdit.setOnFocusChangeListener(this);
    }

    /**
     * Fills the row from model. Order matters: maxNum is taken from stock before the state methods
     * run updateLimitInfo, which may lower it, and the plus and minus button states are set only
     * after the display state is chosen.
     */
    public void bind(int position, CartGoods model, boolean editable) {
        this.editable = editable;
        this.position = position;
        goodsModel = model;
        // Cleared when absent so a reused holder drops the previous goods' promotion.
        if (model.singlePromotion != null) {
            activityModel = model.singlePromotion;
        } else {
            activityModel = null;
        }
        // Server time, not device time, decides the flash-sale window in showFlashSaleState.
        currentTime = ServerTimeSync.currentServerTime();
        // Swipe is set both ways on each bind because a reused holder keeps whatever the previous
        // goods set.
        if (PROMOTION_EXCHANGE_PRODUCT.equals(goodsModel.hint)) {
            swipeMenu.setSwipeEnable(false);
        } else {
            swipeMenu.setSwipeEnable(true);
        }
        // The load URL is the image value with "_s.jpg" appended; without an image the default
        // drawable replaces any picture left from an earlier goods.
        if (CollectionUtils.isNotEmpty(model.image)) {
            GlideHelper.withContext(mContext)
                    .load(model.image + "_s.jpg")
                    .into(goodsImage);
        } else {
            goodsImage.setImageResource(R.drawable.shopping_ic_default);
        }
        // The divider shows only for enabled goods.
        if (goodsModel.enabled) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // In edit mode spec text shows in a tinted, padded box with an edit icon, and tapping it
        // asks the callback to change the goods property; otherwise it shows as plain text.
        if (CollectionUtils.isNotEmpty(model.specText)) {
            describeText.setText(model.specText);
            describeLayout.setVisibility(View.VISIBLE);
            if (this.editable) {
                describeEditIcon.setVisibility(View.VISIBLE);
                describeText.setPadding(DimenUtil.dpToPx(4.0F), 0, DimenUtil.dpToPx(4.0F), 0);
                describeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.trc_bg));
            } else {
                describeText.setPadding(0, 0, 0, 0);
                describeEditIcon.setVisibility(View.GONE);
                describeLayout.setBackgroundColor(0);
            }
        } else {
            describeLayout.setVisibility(View.GONE);
            describeEditIcon.setVisibility(View.GONE);
        }
        // Background by badge: Common and a missing badge are white. ExchangeBuy is white except
        // that an exchange item's detail area is pale red. Any other badge tints both layouts pale
        // red.
        if (goodsModel.badge != null) {
            if ("Common".equals(goodsModel.badge)) {
                setBgColor("#ffffff");
            } else if ("ExchangeBuy".equals(goodsModel.badge)) {
                if (PROMOTION_EXCHANGE_PRODUCT.equals(goodsModel.hint)) {
                    detailLayout.setBackgroundColor(Color.parseColor("#fff5f5"));
                } else {
                    detailLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                goodsLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                setBgColor("#fff5f5");
            }
        } else {
            setBgColor("#ffffff");
        }

        // maxNum is reset from stock on every bind, before updateLimitInfo may cap it. Empty or
        // non-numeric store text counts as 0, as in updateNum.
        maxNum = NumberFormatter.parseIntOrZero(goodsModel.store);
        // The box shows the model quantity with the cursor at its end; the count handlers later
        // read their input back from this text.
        numEdit.setText(goodsModel.quantity);
        numEdit.setSelection(numEdit.getText().length());
        //init state
        if (editable) {
            showEditState();
        } else {
            if (activityModel != null && activityModel.type.equals("FlashSale")) {
                showFlashSaleState(true);
                updateGoodsPriceView();
            } else if (CollectionUtils.isNotEmpty(model.hint)) {
                updateGoodsPriceView();
                showExchangeState(true);
            } else {
                updateGoodsPriceView();
                showNormalState();
            }
        }
        // numText shows "x" plus the quantity, for example "x2", and an empty quantity is shown
        // and counted as 1. currentNum is the starting point for the plus and minus buttons.
        if (CollectionUtils.isNotEmpty(model.quantity)) {
            numText.setText("x" + model.quantity);
            currentNum = Integer.parseInt(model.quantity);
        } else {
            numText.setText("x" + 1);
            currentNum = 1;
        }
        // Without a rule, plus is greyed and disabled once currentNum reaches maxNum, and minus is
        // enabled. With a rule, updateNum runs only to set both buttons: isSave is false, so
        // nothing is written or reported.
        if (!CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
            if (currentNum >= maxNum) {
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setClickable(false);
            } else {
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setClickable(true);
            }
            subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
            subNumButton.setClickable(true);
        } else {
            updateNum(numEdit.getText().toString(), false, true, false);
        }
        // Outside edit mode, if the box text no longer matches the model quantity, the text is
        // reported to the callback.
        if (!editable) {
            if (!goodsModel.quantity.equals(numEdit.getText().toString())) {
                callback.onGoodsNumChanged(numEdit.getText().toString(), goodsModel);
            }
        }
    }

    /**
     * Parses a #rrggbb string and applies it to both the outer and the detail layout.
     */
    private void setBgColor(String color) {
        goodsLayout.setBackgroundColor(Color.parseColor(color));
        detailLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Fills the title, reduction, price and tax rows. updateLimitInfo runs first so the limit
     * label and any maxNum cap are in place. Price strings go through Double.parseDouble, so
     * non-numeric text throws NumberFormatException.
     */
    private void updateGoodsPriceView() {
        updateLimitInfo();
        numText.setVisibility(View.VISIBLE);
        if (CollectionUtils.isNotEmpty(goodsModel.title)) {
            nameText.setVisibility(View.VISIBLE);
            if (goodsModel.singlePromotion != null && CollectionUtils.isNotEmpty(goodsModel.singlePromotion.type)) {
                int iconID = 0;
                // FlashSale, DirectReduction and ExchangeBuy each get an icon before the title;
                // any other type leaves iconID at 0 and still goes through setIconPrefixText.
                switch (goodsModel.singlePromotion.type) {
                    case "FlashSale"://限时抢购
                        iconID = R.mipmap.shopping_flashsale;
                        break;
                    case "DirectReduction"://直接优惠
                        iconID = R.mipmap.shopping_directreduction;
                        break;
                    case "ExchangeBuy"://惠换购
                        iconID = R.mipmap.shopping_exchangbuy;
                        break;
                }
                TextSpanHelper.setIconPrefixText(mContext, nameText, iconID, "", goodsModel.title);
            } else {
                nameText.setText(goodsModel.title);
            }
        } else {
            nameText.setVisibility(View.GONE);
        }
        // The reduction is cartPrice minus the promotion price when that price is positive,
        // otherwise cartPrice minus sellPrice, and it shows only when above zero. For example,
        // cartPrice "99" and sellPrice "89" with no promotion give 10.0, formatted by
        // formatTrimmed after "已降￥".
        if (CollectionUtils.isNotEmpty(goodsModel.cartPrice) && CollectionUtils.isNotEmpty(goodsModel.sellPrice)) {
            double depreciate = 0.0;
            if (activityModel != null && CollectionUtils.isNotEmpty(activityModel.price) && Double.parseDouble(activityModel.price) > 0) {
                depreciate = Double.parseDouble(goodsModel.cartPrice) - Double.parseDouble(activityModel.price);
            } else {
                depreciate = Double.parseDouble(goodsModel.cartPrice) - Double.parseDouble(goodsModel.sellPrice);
            }
            if (depreciate > 0) {
                depreciateText.setText("已降￥" + NumberFormatter.formatTrimmed(depreciate));
                depreciateText.setVisibility(View.VISIBLE);
            } else {
                depreciateText.setVisibility(View.GONE);
            }
        } else {
            depreciateText.setVisibility(View.GONE);
        }
        priceText.setVisibility(View.VISIBLE);
        double unitPrice = 0.0;//unit price of goods
        // Unit price in priority order: displayName parsed as a number, then a positive promotion
        // price, then sellPrice. With none of these the label reads ￥0 and unitPrice stays 0,
        // which makes any tax 0.
        if (CollectionUtils.isNotEmpty(goodsModel.displayName)) {
            priceText.setText("￥" + goodsModel.displayName);
            unitPrice = Double.parseDouble(goodsModel.displayName);
        } else if (activityModel != null && CollectionUtils.isNotEmpty(activityModel.price)
                && Double.parseDouble(activityModel.price) > 0) {//if there is a promotionActivity
            priceText.setText("￥" + NumberFormatter.formatDecimalString(activityModel.price));
            unitPrice = Double.parseDouble(activityModel.price);
        } else if (CollectionUtils.isNotEmpty(goodsModel.sellPrice)) {
            priceText.setText("￥" + NumberFormatter.formatDecimalString(goodsModel.sellPrice));
            unitPrice = Double.parseDouble(goodsModel.sellPrice);
        } else {
            priceText.setText("￥0");
        }
        //tax fee
        if (CollectionUtils.isNotEmpty(goodsModel.taxRate) && Double.parseDouble(goodsModel.taxRate) != 0) {
            // Estimated tax covers the whole line: unit price times tax rate times quantity, with
            // quantity 1 when empty. For example, unitPrice 100, taxRate "0.1" and quantity "2"
            // give 20.0.
            double taxPrice = unitPrice * Double.parseDouble(goodsModel.taxRate) * (CollectionUtils.isNotEmpty(goodsModel.quantity) ? Integer.parseInt(goodsModel.quantity) : 1);
            taxPriceText.setText("预计税费￥" + NumberFormatter.formatTrimmed(taxPrice));
            taxPriceText.setVisibility(View.VISIBLE);
        } else {
            taxPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Plain display: the check box shows the pending flag, and the quantity editor, exchange
     * button, nilGoodsImage and remind text are hidden.
     */
    private void showNormalState() {
        showCheckState();
        setGone(editNumLayout, changeBuyButton, nilGoodsImage, remindText);
    }

    /**
     * The remind text tells when the sale starts or ends, judged against currentTime from bind;
     * the promotion's yyyy-MM-dd HH:mm:ss strings are parsed to milliseconds first.
     */
    private void showFlashSaleState(boolean currentEdit) {
        showCheckState();
        //update remindText
        long startTime = DateUtils.parseToMillis(activityModel.startTime, "yyyy-MM-dd HH:mm:ss");
        long endTime = DateUtils.parseToMillis(activityModel.endTime, "yyyy-MM-dd HH:mm:ss");
        long releaseTime = DateUtils.parseToMillis(activityModel.releaseTime, "yyyy-MM-dd HH:mm:ss");
        // Between release and start the start time is shown, and from start to end inclusive the
        // end time. Any other moment, including before release, reads as the sale having ended.
        if (releaseTime <= currentTime && currentTime < startTime) {
            remindText.setText(DateUtils.formatTimestamp(startTime + "", "MM月dd日 HH:mm:ss") + " 特卖开始");
        } else if (startTime <= currentTime && currentTime <= endTime) {
            DateUtils.formatTimestamp(endTime + "", "MM月dd日 HH:mm:ss");
            remindText.setText(DateUtils.formatTimestamp(endTime + "", "MM月dd日 HH:mm:ss") + " 特卖结束");
        } else {
            remindText.setText("特卖已经结束");
        }
        remindText.setVisibility(View.VISIBLE);
        setGone(editNumLayout, changeBuyButton, nilGoodsImage);
    }

    /**
     * The exchange button appears only outside edit mode, labelled for reason "1", "2" or "3" and
     * hidden for any other reason. hint must be non-null here; both callers arrive only with a
     * non-empty hint.
     */
    private void showExchangeState(boolean currentEdit) {
        showCheckState();
        if (editable) {
            changeBuyButton.setVisibility(View.GONE);
        } else {
            changeBuyButton.setVisibility(View.VISIBLE);
        }
        if ("1".equals(goodsModel.reason)) {
            changeBuyButton.setText("查看换购");
        } else if ("2".equals(goodsModel.reason)) {
            changeBuyButton.setText("立即换购");
        } else if ("3".equals(goodsModel.reason)) {
            changeBuyButton.setText("重新换购");
        } else {
            changeBuyButton.setVisibility(View.GONE);
        }

        // The exchange item itself has no check box; other rows in this state keep it.
        if (goodsModel.hint.equals(PROMOTION_EXCHANGE_PRODUCT)) {
            setGone(checkBox);
        } else {
            setVisiable(checkBox);
        }
        setGone(editNumLayout, nilGoodsImage, remindText);
    }

    /**
     * Exchange products show their exchange display rows and return. Otherwise price, name and
     * tax rows are hidden and the quantity editor is shown.
     */
    private void showEditState() {
        //If there is a exchange goods state,do not show edit state
        if (PROMOTION_EXCHANGE_PRODUCT.equals(goodsModel.hint)) {
            // Price rows are filled first, as in bind's non-edit exchange branch, and returning
            // keeps the quantity editor hidden.
            updateGoodsPriceView();
            showExchangeState(true);
            return;
        }
        // The limit label stays visible in edit mode and may lower maxNum before bind sets the
        // plus and minus buttons.
        updateLimitInfo();
        showCheckState();
        editNumLayout.setVisibility(View.VISIBLE);

        if (CollectionUtils.isNotEmpty(goodsModel.hint) && goodsModel.hint.equals(PROMOTION_EXCHANGE_PRODUCT)) {
            setGone(checkBox);
        } else {
            setVisiable(checkBox);
        }
        setGone(nameText, priceText, taxPriceText, numText, remindText, depreciateText, numText, changeBuyButton);
    }

    /**
     * The check box mirrors the model's pending flag, which onClick updates on each tap so a later
     * bind shows the same choice.
     */
    private void showCheckState() {
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(goodsModel.pending);
    }

    private void updateNilGoodsIcon() {
        if (CollectionUtils.isNotEmpty(activityModel.store) || activityModel.store.equals("0")) {
            nilGoodsImage.setVisibility(View.VISIBLE);
        } else {
            nilGoodsImage.setVisibility(View.GONE);
        }
    }

    /**
     * Types of minimumQuantityRule: "10" sets a minimum starting quantity, and "20" allows only
     * multiples of the rule quantity.
     */
    private static final String MIN_BUY_TYPE = "10";
    private static final String MULTIPLE_BUY_TYPE = "20";

    /**
     * Picks one label in priority order: a positive per-user promotion limit, then stock of 5 or
     * fewer, then the minimum-quantity rule; with none of these the label is hidden. Only the
     * per-user limit changes maxNum, and only downward.
     */
    private void updateLimitInfo() {
        limitInfoText.setVisibility(View.VISIBLE);
        // For example, userBuyLimit "3" with store "20" shows 限购3件 and lowers maxNum from 20 to 3;
        // userBuyLimit "0" falls through to the stock check.
        if (activityModel != null && CollectionUtils.isNotEmpty(activityModel.userBuyLimit) && Integer.parseInt(activityModel.userBuyLimit) > 0) {
            limitInfoText.setText("限购" + activityModel.userBuyLimit + "件");
            if (Integer.parseInt(activityModel.userBuyLimit) < maxNum)
                maxNum = Integer.parseInt(activityModel.userBuyLimit);
        } else if (CollectionUtils.isNotEmpty(goodsModel.store) && Integer.parseInt(goodsModel.store) <= 5) {
            // Stock "5" shows 仅剩5件; stock above 5 falls through to the rule.
            limitInfoText.setText("仅剩" + goodsModel.store + "件");
        } else if (CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
            if (MIN_BUY_TYPE.equals(goodsModel.minimumQuantityRule.type)) {
                limitInfoText.setText(goodsModel.minimumQuantityRule.quantity + "件起售");
            } else if (MULTIPLE_BUY_TYPE.equals(goodsModel.minimumQuantityRule.type)) {
                limitInfoText.setText(goodsModel.minimumQuantityRule.quantity + "倍购买");
            }
        } else {
            limitInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id after the base class has handled the click. Outside edit mode a tap on
     * the row or image opens the item page and reports a buy action; in edit mode it only closes
     * the swipe menu.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llGoodsInfo || v.getId() == R.id.ivGoods) {
            if (!editable) {
                // The item page URL is itemPageUrl followed by the item id, opened through Router.
                Router.with(mContext).open(UrlConstants.itemPageUrl + goodsModel.itemId);
                callback.onBuyNow(goodsModel.itemId);
            } else {
                swipeMenu.closeMenu();
            }

        } else if (v.getId() == R.id.btnAfreshChangeBuyGoods) {
            callback.onSelectExchangeGoods(goodsModel.shopId, goodsModel.groupPromotionId);
        } else if (v.getId() == R.id.cbCheckGoods) {
            // The model is updated before the callback so a later bind restores the same checked
            // state.
            goodsModel.pending = checkBox.isChecked();
            callback.onGoodsCheckChanged(goodsModel.skuId, goodsModel.shopId, checkBox.isChecked(), goodsModel.groupPromotionId);
        } else if (v.getId() == R.id.tvMoveToFavorites) {
            callback.onMoveToCollect(goodsModel.cartId, goodsModel.sellPrice, false);
        } else if (v.getId() == R.id.tvDelateGoods || v.getId() == R.id.ivDeleteGoods) {
            swipeMenu.closeMenu();
            callback.onDeleteGoods(goodsModel.cartId, false);
        } else if (v.getId() == R.id.ivAddGoodsNum) {
            // With a rule, the current count goes to updateNum in add mode, which computes and
            // saves the next allowed count. Without one the count rises by one, capped at maxNum
            // (count 5 with maxNum 5 stays 5), and updateNumFromInput saves it. Clearing
            // selectable makes later rule-based presses step up instead of snapping to the minimum
            // or a multiple, until focus loss sets it again.
            if (CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
                updateNum(currentNum + "", false, true, true);
            } else {
                currentNum++;
                if (currentNum > maxNum) {
                    currentNum = maxNum;
                }
                updateNumFromInput(currentNum + "");
            }
            goodsModel.selectable = false;
        } else if (v.getId() == R.id.ivSubGoodsNum) {
            // Goods with a rule go through updateNum in subtract mode; others drop by one with a
            // floor of 1. Clearing visible makes later multiple-mode presses subtract a whole rule
            // quantity instead of snapping down to a multiple.
            if (CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
                updateNum(currentNum + "", false, false, true);
            } else {
                currentNum--;
                if (currentNum < 1) {
                    currentNum = 1;
                }
                updateNumFromInput(currentNum + "");
            }
            goodsModel.visible = false;
        } else if (v.getId() == R.id.tvGoodsDescribe) {
            // The spec can change only in edit mode; the callback gets the row position and the
            // cart, item and sku ids with the image.
            if (editable) {
                callback.onChangeGoodsProperty(position, goodsModel.cartId, goodsModel.itemId, goodsModel.skuId, goodsModel.image);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Goods with a rule are validated by updateNum's check helpers, which may revert to the
        // model quantity with a toast; other goods are clamped by updateNumFromInput. Both press
        // flags are then reset, so the first button press after typing snaps to a valid count.
        if (!hasFocus) {
            if (CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
                updateNum(numEdit.getText().toString(), true, false, true);
            } else {
                updateNumFromInput(numEdit.getText().toString());
            }
            goodsModel.selectable = true;
            goodsModel.visible = true;
        }
    }

    /**
     * Computes a quantity for goods with a rule. isFocusState chooses validating typed text (check
     * helpers) over a button step (calc helpers), and isAddMode sets the step direction. isSave
     * writes the result to the box, currentNum and lastSetNum and reports it. Callers reach it
     * only when minimumQuantityRule is non-empty, and the read of its quantity relies on that.
     */
    private void updateNum(String editNum, boolean isFocusState, boolean isAddMode, boolean isSave) {
        int num = 0;
        // Empty text falls back to the model quantity with no rule checks.
        if (!CollectionUtils.isNotEmpty(editNum)) {
            num = Integer.parseInt(goodsModel.quantity);
        } else {
            // Non-numeric text throws NumberFormatException here; empty stock or an empty rule
            // quantity counts as 0.
            num = Integer.parseInt(editNum);
            // stock
            int stock = NumberFormatter.parseIntOrZero(goodsModel.store);
            // 最小购买数量
            int minBuyNum = NumberFormatter.parseIntOrZero(goodsModel.minimumQuantityRule.quantity);
            // A rule type other than "10" or "20" leaves the parsed number unchanged.
            if (CollectionUtils.isNotEmpty(goodsModel.minimumQuantityRule)) {
                if (MIN_BUY_TYPE.equals(goodsModel.minimumQuantityRule.type)) {//起售
                    if (isFocusState) {
                        num = checkNumStartMode(stock, minBuyNum, num, isSave);
                    } else {
                        num = calcNumStartMode(stock, minBuyNum, num, isAddMode, isSave);
                    }
                } else if (MULTIPLE_BUY_TYPE.equals(goodsModel.minimumQuantityRule.type)) {//倍购
                    if (isFocusState) {
                        num = checkNumMultipleMode(stock, minBuyNum, num, isSave);
                    } else {
                        num = calcNumMultipleMode(stock, minBuyNum, num, isAddMode, isSave);
                    }
                }
            }
        }
        // Without isSave only the button states change, which is how bind uses it.
        if (isSave) {
            numEdit.setText(num + "");
            lastSetNum = num;
            currentNum = num;
            saveNum(num + "");
        }
    }

    /**
     * Quantity path for goods without a rule. Empty text becomes 1; otherwise the number is capped
     * at maxNum and the buttons are set. The box always shows the result, and the callback runs
     * unless the raw input equals the model quantity. For example, with quantity "3" and maxNum 5,
     * typing "7" shows 5 and reports "5".
     */
    private void updateNumFromInput(String inputNum) {
        int num = 1;
        if (!CollectionUtils.isNotEmpty(inputNum)) {
            num = 1;
        } else {
            num = Integer.parseInt(inputNum);
            // At or above maxNum plus is off and minus is on; strictly between 1 and maxNum both
            // work.
            if (num >= maxNum) {
                num = maxNum;
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(false);
            } else if (num > 1 && num < maxNum) {
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(true);
            } else {
                // Counts of 1 or less land here: minus off, plus on. The number itself is not
                // raised.
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                subNumButton.setClickable(false);
                addNumButton.setClickable(true);
            }
        }
        numEdit.setText(num + "");
        // The raw input, not the capped number, is compared with the model quantity.
        if (inputNum.equals(goodsModel.quantity)) {
            return;
        }
        saveNum(num + "");
    }

    /**
     * Validates typed text under a minimum starting quantity. When stock covers the minimum, a
     * count below the minimum reverts to the model quantity, a count above stock becomes stock,
     * and anything else stays. When stock is below the minimum, counts at or above the minimum
     * become stock and smaller ones revert. Toasts show only when isSave. For example, with stock
     * 10 and minimum 3, 2 reverts, 12 becomes 10 and 6 stays.
     */
    private int checkNumStartMode(int stock, int minBuyNum, int num, boolean isSave) {
        if (stock >= minBuyNum) {//库存大于最小购买数
            if (num < minBuyNum) {//小于最小购买数
                num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
                numEdit.setText(goodsModel.quantity);
                if (isSave) {
                    ToastUtil.showToast("该商品" + minBuyNum + "件起售");
                }
            } else if (stock < num) {//数量大于库存
                num = NumberFormatter.toIntValue(stock);
                numEdit.setText(stock + "");
                if (isSave) ToastUtil.showToast("已超出可购数量");
            } else if (stock >= num && num >= minBuyNum) {//大于最小购买数，小于库存
                numEdit.setText(num + "");
            }
        } else {//库存小于最小购买数
            if (num >= minBuyNum) {//超出库存
                num = stock;
                numEdit.setText(num + "");
                if (isSave) ToastUtil.showToast("已超出可购数量");
            } else if (num > stock && num < minBuyNum) {
                num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
                numEdit.setText(goodsModel.quantity);
                if (isSave) ToastUtil.showToast("该商品" + minBuyNum + "件起售");
            } else if (num <= stock) {
                num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
                numEdit.setText(goodsModel.quantity);
                if (isSave) ToastUtil.showToast("该商品" + minBuyNum + "件起售");
            }
        }

        return num;
    }

    /**
     * Computes a plus or minus step under a minimum starting quantity, setting both buttons and
     * returning the new count; bind also calls it with isSave false just to set the buttons.
     */
    private int calcNumStartMode(int stock, int minBuyNum, int num, boolean isAddMode, boolean isSave) {
        if (stock >= minBuyNum) {//库存大于最小购买数
            if (num <= minBuyNum) {//小于最小购买数
                // A minimum equal to stock allows a single count, so both buttons go grey.
                if (num == minBuyNum && num == stock) {
                    subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                    addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                    subNumButton.setClickable(false);
                    addNumButton.setClickable(false);
                    return num;
                } else {
                    // In add mode a selectable row snaps to the minimum and a cleared one rises by
                    // one. For example, with minimum 3, count 2 gives 3 either way and count 3
                    // gives 3 or 4. Subtract mode keeps the count, and minus is greyed here.
                    if (isAddMode) {
                        if (goodsModel.selectable) {
                            num = minBuyNum;
                        } else {
                            num++;
                        }
                    }
                    subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                    subNumButton.setClickable(false);
                    addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                    addNumButton.setClickable(true);
                    return num;
                }
            } else if (num > minBuyNum && num < stock) {//数量大于最小购买数,小于库存
                // Between the minimum and stock the count moves by one either way; for example,
                // minimum 3, stock 10 and count 5 give 6 or 4.
                if (isAddMode) {
                    num++;
                } else {
                    num--;
                }

                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(true);
                return num;
            } else if (num == stock) {
                // At stock only minus changes the count, and plus is greyed.
                if (!isAddMode) {
                    num--;
                }
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(false);
                return num;
            } else if (num > stock) {
                // Above stock the count is pulled back to stock, with a toast when saving.
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(false);
                if (isSave) {
                    ToastUtil.showToast("已超出可购数量");
                }
                return stock;
            }
        } else {//库存小于最小购买数
            // When stock is below the minimum, counts at or above the minimum return stock with
            // only minus enabled; smaller counts come back unchanged with both buttons disabled.
            if (num >= minBuyNum) {//超出库存
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(false);
                return stock;
            } else if (num > stock && num < minBuyNum) {
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(false);
                addNumButton.setClickable(false);
            } else if (num <= stock) {
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(false);
                addNumButton.setClickable(false);
            }
        }
        return num;
    }

    /**
     * Computes a plus or minus step when only multiples of minBuyNum are allowed, setting the
     * buttons and returning the count. The multiple searches try i from 0 to 9, so they reach at
     * most nine times minBuyNum. The selectable and visible flags, cleared by plus and minus
     * presses and reset on focus loss, decide between snapping to a multiple and moving a whole
     * minBuyNum.
     */
    private int calcNumMultipleMode(int stock, int minBuyNum, int num, boolean isAddMode, boolean isSave) {
        if (stock >= minBuyNum) { //库存大于最小购买数
            // At or below one multiple minus is greyed, and isAddMode is not consulted.
            if (num <= minBuyNum) { //数量小于等于最小购买数
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(false);
                //按照最小购买数点击添加按钮
                int dvalue = stock - num;
                // When the stock left after num is at most one multiple, the next multiple above
                // num is returned if stock covers it; otherwise plus is greyed and num comes back
                // unchanged. For example, with minBuyNum 5 and num 5, stock 10 gives 10 and stock
                // 8 leaves 5.
                if (dvalue >= 0 && dvalue <= minBuyNum) { //库存小于等于最小起售数的两倍
                    for (int i = 0; i < 10; i++) {
                        if (i * minBuyNum > num) {
                            //剩余库存无法购买时候
                            if (i * minBuyNum <= stock) {
                                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                addNumButton.setClickable(true);
                                return i * minBuyNum;
                            } else {
                                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                                addNumButton.setClickable(false);
                                break;
                            }
                        }
                    }
                } else if (dvalue > minBuyNum) {//剩余库存大于最小起售数
                    // With more stock left, a selectable row snaps to minBuyNum and otherwise adds
                    // one multiple; for example, minBuyNum 5, stock 20 and num 5 give 5 or 10.
                    if (goodsModel.selectable) {
                        num = minBuyNum;
                    } else {
                        num = num + minBuyNum;
                    }
                    addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                    addNumButton.setClickable(true);
                    return num;
                }
            } else if (num > minBuyNum && num <= stock) { //数量大于最小起售数
                // Subtract mode for counts above one multiple and up to stock.
                if (!isAddMode) {
                    //减库存点击，库存与最大购买数差值小于最小起售数
                    if (stock - num >= 0 && stock - num < minBuyNum) {
                        // When less than one multiple of stock remains above num, a cleared
                        // visible flag subtracts one multiple unless num equals stock. Otherwise
                        // num snaps down to the largest multiple not above it: with minBuyNum 5,
                        // num 12 gives 10 and num 10 stays 10.
                        if (!goodsModel.visible && num != stock) {
                            num = num - minBuyNum;
                            subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                            addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                            subNumButton.setClickable(true);
                            addNumButton.setClickable(true);
                            return num;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (i * minBuyNum > num) {
                                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                subNumButton.setClickable(true);
                                addNumButton.setClickable(true);
                                return (i - 1) * minBuyNum;
                            }
                        }
                        //库存大于最小起售数
                    } else if (stock - num >= minBuyNum) {
                        // With at least one multiple of stock left, a cleared visible flag always
                        // subtracts one multiple, and a set flag snaps down as above.
                        if (!goodsModel.visible) {
                            num = num - minBuyNum;
                            subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                            addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                            subNumButton.setClickable(true);
                            addNumButton.setClickable(true);
                            return num;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (i * minBuyNum > num) {
                                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                subNumButton.setClickable(true);
                                addNumButton.setClickable(true);
                                return (i - 1) * minBuyNum;
                            }
                        }
                    }
                    //加库存点击
                } else {
                    // Add mode for counts above one multiple and up to stock.
                    int remain = stock - num;
                    // With at most one multiple of stock left, num rises to the smallest multiple
                    // at or above it if stock covers that; otherwise it stays and plus is greyed.
                    // Plus is also greyed when num already sits on the last multiple stock allows.
                    // For example, with minBuyNum 5 and stock 12, num 10 stays 10 with plus off,
                    // and num 8 becomes 10.
                    if (remain >= 0 && remain <= minBuyNum) { // 剩余库存不超过最小购买数
                        for (int i = 0; i < 10; i++) {
                            if (i * minBuyNum < num) {
                                continue;
                            }
                            //剩余库存无法购买时候
                            if (i * minBuyNum > stock) {
                                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                                addNumButton.setClickable(false);
                                break;
                            } else {
                                if ((i + 1) * minBuyNum > stock) {
                                    if (num == i * minBuyNum) {
                                        addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                                        addNumButton.setClickable(false);
                                    } else {
                                        addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                        addNumButton.setClickable(true);
                                    }
                                } else {
                                    addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                                    addNumButton.setClickable(true);
                                }
                                num = i * minBuyNum;
                                break;
                            }
                        }
                        subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                        subNumButton.setClickable(true);
                        return num;
                    } else if (remain > minBuyNum) {//库存大于（ 购买数加最小购买数）
                        // With more stock left, a selectable row rounds num up to a multiple and a
                        // cleared one adds one multiple; for example, minBuyNum 5, stock 30 and
                        // num 12 give 15 or 17.
                        if (goodsModel.selectable) {
                            for (int i = 0; i < 10; i++) {
                                int tmp = i * minBuyNum;
                                if (tmp >= num) {
                                    num = tmp;
                                    break;
                                }
                            }
                        } else {
                            num = num + minBuyNum;
                        }
                        subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                        addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                        subNumButton.setClickable(true);
                        addNumButton.setClickable(true);
                        return num;
                    }
                }
            }else if(num > stock){ //大于最大购买数
                // Above stock plus is greyed. If num minus one multiple is still below stock, the
                // count drops to the largest multiple within stock: minBuyNum 5, stock 12 and num
                // 14 give 10. Otherwise it becomes stock, so num 20 gives 12.
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setClickable(false);
                int dvalue = num - minBuyNum;
                if(dvalue >= 0 && dvalue < stock){ //减库存数大于最小购买数，小于库存
                    num = stock / minBuyNum * minBuyNum; //库存除以最小起售数的整形向下取值乘最小起售数
                    subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                    subNumButton.setClickable(true);
                    return num;
                }else if(dvalue >= stock){
                    subNumButton.setBackgroundResource((R.drawable.shopping_bg_shopping_cart_noround_white_bg));
                    subNumButton.setClickable(true);
                    return stock;
                }
            }
        } else {//库存小于最小购买数
            // Stock below minBuyNum is handled exactly as in calcNumStartMode.
            if (num >= minBuyNum) {//超出库存
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_noround_white_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(true);
                addNumButton.setClickable(false);
                return stock;
            } else if (num > stock && num < minBuyNum) {
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(false);
                addNumButton.setClickable(false);
            } else if (num <= stock) {
                subNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                addNumButton.setBackgroundResource(R.drawable.shopping_bg_shopping_cart_rectangle_noround_grey_bg);
                subNumButton.setClickable(false);
                addNumButton.setClickable(false);
            }
        }
        return num;
    }

    /**
     * Validates typed text when only multiples are allowed. Zero or a non-multiple reverts to the
     * model quantity, with a toast when isSave. With stock at least minBuyNum, a multiple above
     * stock becomes stock and any other multiple stays; with less stock, any multiple becomes
     * stock. For example, with minBuyNum 5 and stock 20, 15 stays, 25 becomes 20 and 12 reverts.
     */
    private int checkNumMultipleMode(int stock, int minBuyNum, int num, boolean isSave) {
        if (num == 0) {
            num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
            numEdit.setText(num + "");
            if (isSave) ToastUtil.showToast("仅支持" + minBuyNum + "倍购买");
        } else if (stock >= minBuyNum) {//库存大于最小购买数
            if (num % minBuyNum == 0) {//整数倍
                if (num > stock) {
                    numEdit.setText(stock + "");
                    return stock;
                } else {
                    numEdit.setText(num + "");
                    return num;
                }
            } else {
                num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
                numEdit.setText(num + "");
                if (isSave) {
                    ToastUtil.showToast("仅支持" + minBuyNum + "倍购买");
                }
            }
        } else {//库存小于最小购买数
            if (num % minBuyNum == 0) {//整数倍
                numEdit.setText(stock + "");
                return stock;
            } else {
                num = NumberFormatter.parseIntOrZero(goodsModel.quantity);
                numEdit.setText(num + "");
                if (isSave) {
                    ToastUtil.showToast("仅支持" + minBuyNum + "倍购买");
                }
            }
        }
        return num;
    }

    /**
     * Reports a new count for this goods to the callback; updateNum and updateNumFromInput both
     * report through here.
     */
    private void saveNum(String num) {
        callback.onGoodsNumChanged(num + "", goodsModel);
    }
}
