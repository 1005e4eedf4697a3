/*
 * Renders the promotion header shown above a shop's cart goods. bindData picks a background from
 * promotion.type. It then builds the title and rule text for the ExchangeBuy, FullDiscount,
 * FullMinus and OptionBuy types, and hides the title for any other type. A non-empty description
 * then replaces the computed rule text. The add-more link takes its label from whether description
 * is set and its visibility from isDisable; a tap on it opens a search page filtered by
 * groupPromotionId.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.cart.FullDiscountRule;
import com.obveren.shopping.model.cart.FullMinusRule;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

/**
 * 购物车促销信息栏
 */
public class DiscountsHeadHolder extends CoreViewHolder {

    private Context context;
    private RelativeLayout root;//根
    private TextView titleText;//店铺促销活动标题
    private TextView ruleText;//店铺促销活动规则
    private TextView addMoreText;//再挑拣一番

    public DiscountsHeadHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_discounts_head, parent, false));
        context = parent.getContext();
        root = (RelativeLayout) findViewById(R.id.rlRoot);
        titleText = (TextView) findViewById(R.id.tvShopDiscountsTitle);
        ruleText = (TextView) findViewById(R.id.tvShopDiscountsRule);
        addMoreText = (TextView) findViewById(R.id.tvShopDiscountsAddMore);
    }

    public void bindData(int layoutPosition, final ShopPromotion promotion, boolean isDisable) {
        //根布局背景设置
        if ("Common".equals(promotion.type) || "ExchangeBuy".equals(promotion.type)) {
            root.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            root.setBackgroundColor(Color.parseColor("#fff5f5"));
        }

        //标题设置
        titleText.setVisibility(View.VISIBLE);
        if ("ExchangeBuy".equals(promotion.type)) {//换购
            titleText.setText("换购");
            // For this type, rules.exchangeLimit must be present.
            String str = "满" + NumberFormatter.formatDecimalString(promotion.rules.exchangeLimit.exchangeFull) + "元加价可换购" +
                    NumberFormatter.formatDecimalString(promotion.rules.exchangeLimit.exchangeCount) + "件热销商品";
            ruleText.setText(str);
        } else if ("FullDiscount".equals(promotion.type)) {//满折
            titleText.setText("满折");
            StringBuffer temp = new StringBuffer();
            for (FullDiscountRule rules : promotion.rules.fullDiscountRules) {
                // percent is a string parsed as a float and divided by 10, so "85" becomes 8.5
                // before formatting. Each rule ends with a space.
                temp.append(rules.full).append("件").append(NumberFormatter.formatTrimmed(Float.parseFloat(rules.percent) / 10)).append("折").append(" ");
            }
            ruleText.setText(temp);
        } else if ("FullMinus".equals(promotion.type)) {//满减
            titleText.setText("满减");
            StringBuffer temp1 = new StringBuffer();
            for (FullMinusRule rules : promotion.rules.fullMinusRules) {
                // Each rule appends 满, then limitMoney as is, then 减, then the formatted
                // deductMoney and a space. Two rules therefore give two space-separated 满…减…
                // segments.
                temp1.append("满").append(rules.limitMoney).append("减").
                        append(NumberFormatter.formatDecimalString(rules.deductMoney)).append(" ");
            }
            //不封顶
            if ("0".equals(promotion.rules.calcType)) {
                temp1.append(",上不封顶");
            }
            ruleText.setText(temp1);
        } else if ("OptionBuy".equals(promotion.type)) {//N元任选
            titleText.setText("N元任选");
            // amount and quantity are shown raw, without number formatting.
            String str = promotion.rules.optionBuyRule.amount + "元任选" + promotion.rules.optionBuyRule.quantity + "件";
            ruleText.setText(str);
        } else {//其它活动
            // For other types the title is hidden and ruleText is not set in this branch. It only
            // changes if description is non-empty below.
            titleText.setVisibility(View.GONE);
        }

        //再挑拣一番
        //凑单按钮
        if (!CollectionUtils.isNotEmpty(promotion.description)) {
            addMoreText.setText("去凑单 >");
        } else {
            //不能进行凑单的活动,提示语修改
            addMoreText.setText("再逛逛 >");
        }
        // A non-empty description overrides whatever rule text the type branches built.
        if (CollectionUtils.isNotEmpty(promotion.description)) {
            ruleText.setText(promotion.description);
        }

        if (isDisable) {
            addMoreText.setVisibility(View.GONE);
        } else {
            addMoreText.setVisibility(View.VISIBLE);
        }

        addMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty groupPromotionId navigates. It becomes the promotion_id query
                // parameter on webBaseUrl plus /searchResult; otherwise a toast is shown.
                if (CollectionUtils.isNotEmpty(promotion.groupPromotionId)) {
                    Router.from(context).toUrl(UrlConstants.webBaseUrl + "/searchResult?promotion_id=" + promotion.groupPromotionId);
                } else {
                    ToastUtil.show("groupPromotionId==null");
                }
            }
        });
    }

}
