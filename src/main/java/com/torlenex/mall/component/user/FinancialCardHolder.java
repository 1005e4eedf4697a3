/*
 * Renders one asset card row in a recycler list: the card's logo, title, formatted total assets
 * and earnings, two text lines and an optional activity line. Whether the two amounts are shown or
 * masked is stored per card in shared preferences, read on every bind, flipped by the eye icon and
 * written back on each flip, so the choice survives rebinds and restarts. Taps on the row, the two
 * amount areas and the activity text send a logged-out user to the login route when the card
 * requires login. Otherwise the amount areas and activity text open the card's matching link if it
 * has one.
 */
package com.torlenex.mall.component.user;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.SharedPreferencesUtils;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.model.AssetCard;

/**
 * Views are looked up once in the constructor, while bind runs again each time the holder is
 * recycled. Every bind installs fresh click listeners, so the listeners always capture the card
 * from the latest bind.
 */
public class  FinancialCardHolder extends CoreViewHolder {

    private ImgView avatar ;
    private TextView title ;
    private ImageView  hiddenToggle;
    private LinearLayout totalAssetsLayout;
    private LinearLayout totalEarningsLayout;
    private TextView totalAssetsText;
    private TextView totalEarningsText ;
    private  TextView copyWriting1;
    private TextView copyWriting2;
    private TextView activityText;
    private ImageView hintTriangle;
    /**
     * In-memory copy of the stored flag for the card currently bound. bind reloads it from
     * preferences, and the toggle listener flips it before saving it back.
     */
    private boolean amountHidden ;

    public FinancialCardHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_financial_card, parent, false));

        avatar = (ImgView) findViewById(R.id.civUserAvater);
        title = (TextView) findViewById(R.id.tvTitle);
        hiddenToggle = (ImageView) findViewById(R.id.ivHidden);

        totalAssetsLayout = (LinearLayout) findViewById(R.id.llTotalAssets);
        totalEarningsLayout = (LinearLayout) findViewById(R.id.llTotalEarnings);
        totalAssetsText = (TextView) findViewById(R.id.tvTotalAssets);
        totalEarningsText = (TextView) findViewById(R.id.tvTotalEarnings);
        copyWriting1 = (TextView) findViewById(R.id.tvCopyWriting1);
        copyWriting2 = (TextView) findViewById(R.id.tvCopyWriting2);
        activityText = (TextView) findViewById(R.id.tvActivity);
        hintTriangle = (ImageView) findViewById(R.id.ivHintTriangle);
    }

    /**
     * A null card returns early, so the views keep whatever an earlier bind put there.
     */
    public void bind(int position, AssetCard card) {
        if (card == null) {
            return;
        }
        GlideHelper.withContext(mContext).load(card.logo).placeholder(R.drawable.shopping_ic_no_pic).into(avatar);
        title.setText(card.title);
        totalAssetsText.setText(NumberFormatter.formatTrimmed(card.totalAssets));
        totalEarningsText.setText(NumberFormatter.formatTrimmed(card.totalIncome));
        copyWriting1.setText(card.copywriting1);
        copyWriting2.setText(card.copywriting2);

        // The activity text and its hint triangle are shown or hidden together. With no activity
        // title, both are GONE and take no space in the layout.
        if(CollectionUtils.isNotEmpty(card.activityTitle)){
            activityText.setVisibility(View.VISIBLE);
            hintTriangle.setVisibility(View.VISIBLE);
            activityText.setText(card.activityTitle);
        }else {
            activityText.setVisibility(View.GONE);
            hintTriangle.setVisibility(View.GONE);
        }

        int hiddenImgRid ;
        // The key is "Financial" followed by the card id, so card id 7 uses "Financial7" and each
        // card keeps its own flag. The default of false means amounts are shown until the user
        // hides them.
        amountHidden = SharedPreferencesUtils.getBooleanOrDefault("Financial"+card.cardId,false);
        if(amountHidden) {
            hiddenImgRid = R.mipmap.app_close_glasses;
            // The masked text replaces the formatted values that were set a few lines above.
            totalAssetsText.setText("****");
            totalEarningsText.setText("****");
        } else {
            hiddenImgRid = R.mipmap.app_open_glasses;
            totalAssetsText.setText(NumberFormatter.formatTrimmed(card.totalAssets));
            totalEarningsText.setText(NumberFormatter.formatTrimmed(card.totalIncome));
        }

        totalAssetsText.setTextColor(Color.parseColor(card.fontColor));
        totalEarningsText.setTextColor(Color.parseColor(card.fontColor));

        hiddenToggle.setImageResource(hiddenImgRid);
        // The listener flips the flag, then swaps the icon and the text to match. It saves the new
        // value under the same key bind reads, so the next bind of this card restores the choice.
        hiddenToggle.setOnClickListener((view)->{
            int nextImgRid;
            if(amountHidden) {
                amountHidden = !amountHidden;
                nextImgRid = R.mipmap.app_open_glasses;
                totalAssetsText.setText(NumberFormatter.formatTrimmed(card.totalAssets));
                totalEarningsText.setText(NumberFormatter.formatTrimmed(card.totalIncome));
            } else {
                amountHidden = !amountHidden;
                nextImgRid = R.mipmap.app_close_glasses;
                totalAssetsText.setText("****");
                totalEarningsText.setText("****");
            }
            hiddenToggle.setImageResource(nextImgRid);
            SharedPreferencesUtils.putBoolean("Financial"+card.cardId,amountHidden);
        });

        // The row itself handles only the login case, so a tap on it does nothing for a logged-in
        // user. Only isLoginNeeded equal to 1 triggers the login check; any other value skips it.
        itemView.setOnClickListener((view)->{
            if(card.isLoginNeeded == 1 && !UserConfig.isLoggedIn()) {
                Router.with(mContext).navigate("trmall://to_login");
            }
        });
        // Logged-out users go to login when the card needs it. Otherwise the assets link opens
        // only when it is present, and an empty link makes the tap do nothing.
        totalAssetsLayout.setOnClickListener((view)->{
            if(card.isLoginNeeded == 1 && !UserConfig.isLoggedIn()) {
                Router.with(mContext).navigate("trmall://to_login");
            } else {
                if(CollectionUtils.isNotEmpty(card.totalAssetsLink)) {
                    Router.with(mContext).navigate(card.totalAssetsLink);
                }
            }
        });

        totalEarningsLayout.setOnClickListener((view)->{
            if(card.isLoginNeeded == 1 && !UserConfig.isLoggedIn()) {
                Router.with(mContext).navigate("trmall://to_login");
            } else {
                if(CollectionUtils.isNotEmpty(card.totalIncomeLink)) {
                    Router.with(mContext).navigate(card.totalIncomeLink);
                }
            }
        });

        activityText.setOnClickListener((view)->{
            if(card.isLoginNeeded == 1 && !UserConfig.isLoggedIn()) {
                Router.with(mContext).navigate("trmall://to_login");
            } else {
                if(CollectionUtils.isNotEmpty(card.activityLink)) {
                    Router.with(mContext).navigate(card.activityLink);
                }
            }
        });


    }


}
