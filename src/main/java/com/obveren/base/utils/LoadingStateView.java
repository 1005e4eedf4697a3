/*
 * Drives a state overlay laid over a content view, switching the same icon and text views between
 * an animated loading indicator, error screens and empty-list screens with an optional action.
 * create() binds the views and installs a click handler that switches to loading and posts the
 * caller's reload runnable; the show methods then move the overlay between states. The loading
 * flag is shared by the overlay tap and the retry button, so taps during a load are ignored. Only
 * create() fills in the view fields, so instances built with the bare constructor have none of
 * them set.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;

public class LoadingStateView extends CoreViewHolder {

    private ImageView icon;
    private TextView messageText;
    private TextView refreshHintText;
    private TextView retryText;
    private View container;
    /**
     * Set by showLoading and cleared by showError, showErrorWithRetry, the empty states and hide;
     * showMessage leaves it unchanged.
     */
    private boolean loading;

    public LoadingStateView(View view) {
        super(view);
    }

    /**
     * Cached drawable of the icon; it must be re-read after each setImageResource, because the
     * resource call installs a new drawable.
     */
    private AnimationDrawable loadingAnim;

    public static LoadingStateView create(final View contentView, final Runnable runnable) {
        final LoadingStateView stateView = new LoadingStateView(contentView);
        stateView.container = contentView;
        stateView.icon = (ImageView) contentView.findViewById(R.id.commonLoadingImageView);
        stateView.messageText = (TextView) contentView.findViewById(R.id.commonLoadingTxt);
        stateView.refreshHintText = (TextView) contentView.findViewById(R.id.commonClickToRefreshTxt);
        stateView.retryText = (TextView) contentView.findViewById(R.id.commonLoadingAgainTxt);
        // The cast requires the layout's icon to hold an AnimationDrawable, otherwise create
        // throws ClassCastException.
        stateView.loadingAnim = (AnimationDrawable) stateView.icon.getDrawable();

        //点击刷新的, 都截住不让点击下层view
        contentView.setClickable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a load is running, taps are dropped so the runnable is not posted twice.
                if (stateView.loading) {
                    return;
                }
                stateView.showLoading();
                // showLoading runs first and the runnable is posted, so the loading UI is set
                // before the reload starts on a later message.
                contentView.post(runnable);

            }
        });
        // Consuming long presses too keeps them from reaching views under the overlay.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return stateView;
    }

    public void showLoading() {
        loading = true;
        container.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.base_loading_anim_drawable);
        // Re-read after the resource swap; stopping first makes start() begin again from frame 0.
        loadingAnim = (AnimationDrawable) icon.getDrawable();
        loadingAnim.stop();
        messageText.setText("努力加载中~");
        refreshHintText.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        loadingAnim.start();
    }


    /**
     * Only NO_DATA hides the refresh hint and disables the container. Other codes enable the
     * container again, so a tap on the overlay starts a reload.
     */
    public void showError(ServerResultCode error, String message) {
        loading = false;
        container.setVisibility(View.VISIBLE);
        // Re-enables the container, which showErrorWithRetry and the empty states disable, so the
        // overlay tap from create can fire again.
        container.setEnabled(true);

        refreshHintText.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        messageText.setText(message);

        loadingAnim.stop();
        if (error == ServerResultCode.NETWORK_ERROR) {
            icon.setImageResource(R.drawable.base_ic_no_network);
        } else if (error == ServerResultCode.NO_DATA) {
            icon.setImageResource(R.drawable.base_ic_loading_none);
            refreshHintText.setVisibility(View.GONE);
            container.setEnabled(false);
        } else {
            icon.setImageResource(R.drawable.base_ic_loading_failed);
        }
    }

    /**
     * Unlike showError, overlay taps are disabled and only the retry text acts: NO_DATA sends the
     * user to the home page, any other code reruns the runnable.
     */
    public void showErrorWithRetry(Context context, final Runnable runnable, ServerResultCode error, String message) {
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        // Paints an opaque gray background behind the state; showError does not change the
        // background.
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        retryText.setVisibility(View.VISIBLE);
        refreshHintText.setVisibility(View.GONE);

        loadingAnim.stop();
        if (error == ServerResultCode.NO_DATA) {
            icon.setImageResource(R.drawable.base_ic_loading_none);
            messageText.setText("购物袋没有商品哦");
            retryText.setText("去逛逛");
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(v.getContext()).to("trmall://main?page=home");
                }
            });
        } else {
            if (error == ServerResultCode.NETWORK_ERROR) {
                icon.setImageResource(R.drawable.base_ic_no_network);
                messageText.setText("网络加载失败～");
            } else {
                icon.setImageResource(R.drawable.base_ic_loading_failed);
                messageText.setText("数据加载失败～");
            }
            retryText.setText("重新加载");
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the overlay tap: a second tap during loading is dropped, and
                    // showLoading runs before the runnable is posted.
                    if (loading) {
                        return;
                    }
                    showLoading();
                    container.post(runnable);
                }
            });
        }
    }

    /**
     * Only NO_DATA sets the icon, the order message and the optional home action; other codes
     * change just the shared visibility, enabled state and background above.
     */
    public void showEmpty(ServerResultCode error, boolean showAction) {
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        retryText.setVisibility(View.VISIBLE);
        refreshHintText.setVisibility(View.GONE);

        loadingAnim.stop();
        if (error == ServerResultCode.NO_DATA) {
            icon.setImageResource(R.drawable.base_ic_loading_none);
            messageText.setText("您还没有订单哦");
            if (!showAction) {
                retryText.setVisibility(View.GONE);
            } else {
                retryText.setVisibility(View.VISIBLE);
                retryText.setText("去逛逛");
                retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.from(v.getContext()).to("trmall://main?page=home");
                    }
                });
            }
        }
    }

    /**
     * The retry text is hidden at the start, so the coupon empty state shows no action button.
     */
    public void showCouponEmpty(ServerResultCode error, boolean showAction) {
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        retryText.setVisibility(View.GONE);
        refreshHintText.setVisibility(View.GONE);

        loadingAnim.stop();
        if (error == ServerResultCode.NO_DATA) {
            icon.setImageResource(R.drawable.base_ic_loading_none);
            messageText.setText("您还没有优惠券哦");
            if (!showAction) {
                retryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Red-packet counterpart of showCouponEmpty, differing only in the message text.
     */
    public void showRedPacketEmpty(ServerResultCode error, boolean showAction) {
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        retryText.setVisibility(View.GONE);
        refreshHintText.setVisibility(View.GONE);

        loadingAnim.stop();
        if (error == ServerResultCode.NO_DATA) {
            icon.setImageResource(R.drawable.base_ic_loading_none);
            messageText.setText("您还没有红包哦");
            if (!showAction) {
                retryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only text and icon, leaving the loading flag, visibility and enabled state as they
     * were.
     */
    public void showMessage(String message) {
        messageText.setText(message);
        icon.setImageResource(R.drawable.base_ic_loading_none);
    }

    /**
     * Clearing the flag lets the next overlay tap start a reload; the animation is stopped before
     * the overlay is hidden.
     */
    public void hide() {
        loading = false;
        loadingAnim.stop();
        container.setVisibility(View.GONE);
    }
}
