/*
 * Decides after startup requests whether to show a promotional image layer, and shows it.
 * fetchActivityLayer first asks for the maintenance status. When that status is "0", absent or
 * failed, it calls loadActivityLayer. loadActivityLayer reads the layer model and skips it when
 * its etag already has today's tag. Otherwise it downloads the cover image to a file, unless the
 * same URL is already on disk, then calls showActivityLayer followed by show. show writes the
 * etag-and-day tag to AppConfig, and the next day check compares against that tag.
 */
package com.torlenex.mall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImageDownloader;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.model.ServiceStatusModel;
import com.obveren.shopping.model.bean.ImageGroupModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.obveren.base.utils.DateUtils;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;

import java.io.File;

/**
 * Full-screen image layer shown at most once per activity id per day. One static instance is
 * reused across fetches from the same activity and dropped whenever nothing is to be shown.
 */
public class ActivityLayerDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared by every fetch. Most branches of loadActivityLayer that find nothing to show dismiss
     * it and set it back to null. A failed layer request drops it only while it is showing.
     */
    private static ActivityLayerDialog dialogInstance = null;
    private String targetUrl, activityId;

    private Activity activity;
    private FixRatioImageView imageView;

    /**
     * URL of the last image a download was started for, paired with cachedImageFile. Both are set
     * before the download runs and kept afterwards, so a later fetch with the same URL and an
     * existing file skips the download.
     */
    private static String cachedImageUrl = null;
    private static File cachedImageFile = null;

    public ActivityLayerDialog(Activity activity) {
        this(activity, R.style.DialogTransletTheme);

        // Only this constructor sets activity. showActivityLayer reads it for the screen width and
        // onClick reads it for routing.
        this.activity = activity;
    }

    public ActivityLayerDialog(Activity context, int theme) {
        super(context, theme);

        // Not cancelable, so back presses leave the layer open; only the close view and the image
        // dismiss it.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.app_dialog_cover_layer, null);
        setContentView(view);
        view.findViewById(R.id.activityLayerClose).setOnClickListener(this);

        imageView = (FixRatioImageView) view.findViewById(R.id.activityLayerImg);
        imageView.setOnClickListener(this);
    }

    public void showActivityLayer(String activityId, String targetUrl, float width, float ratio, String imagePath) {
        this.activityId = activityId;
        this.targetUrl = targetUrl;

        // width is a fraction of the screen width: 0.8 on a 1080-pixel screen gives 864 pixels.
        int viewWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * width);
        imageView.getLayoutParams().width = viewWidth;
        imageView.setRatioQuietly(true, ratio);

        // Posting defers the Glide load until after this call returns. From loadActivityLayer,
        // imagePath is the path of the downloaded file.
        imageView.post(new SafeRunnable() {

            @Override
            public void execute() throws Exception {
                Glide.with(getContext()).load(imagePath).into(imageView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the image opens targetUrl through the router and then closes the layer; a tap
        // on the close view only closes it.
        if (R.id.activityLayerImg == v.getId()) {
            Router.from(activity).open(targetUrl);
        }

        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The tag is activityId, a dash, and today's day in yyyy-MM-dd, the same form
        // loadActivityLayer builds from model.etag. Showing once therefore blocks the same id
        // until the day string changes.
        if(CollectionUtils.isNotEmpty(activityId)) {
            AppConfig.setActivityLayerTag(activityId + "-" + DateUtils.formatTimestamp(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd"));
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are reported instead of thrown, so the null assignments that
        // follow dismiss calls are still reached.
        try {
            super.dismiss();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public static void fetchActivityLayer(final Activity activity) {
        HttpSubscriber.subscribeIoThenMain(HomeApi.fetchMaintenancePage(), new HttpCallback<ServiceStatusModel>() {
            @Override
            public void onSuccess(ServiceStatusModel statusModel) {
                // Any other status leaves the layer unrequested.
                if (statusModel == null || "0".equals(statusModel.status)) {
                    loadActivityLayer(activity);
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                loadActivityLayer(activity);
            }
        });
    }

    public static void loadActivityLayer(final Activity activity) {
        HttpSubscriber.subscribeIoThenMain(HomeApi.fetchActivityLayer(), new HttpCallback<ImageGroupModel>() {
            @Override
            public void onSuccess(final ImageGroupModel model) {
                // Created with the activity passed in. A call with another activity builds a new
                // instance for it.
                if (dialogInstance == null || dialogInstance.activity != activity) {
                    dialogInstance = new ActivityLayerDialog(activity);
                }

                // An absent model or an empty etag means no layer, which the final else handles.
                if (model != null && CollectionUtils.isNotEmpty(model.etag)) {
                    boolean hasContent = true;

                    //同一个活动id，每天仅显示一次
                    if (CollectionUtils.isNotEmpty(AppConfig.getActivityLayerTag()) && AppConfig.getActivityLayerTag().equals(model.etag + "-" + DateUtils.formatTimestamp(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd"))) {
                        hasContent = false;
                    } else if (model.cover == null || !CollectionUtils.isNotEmpty(model.cover.imageUrl) || !CollectionUtils.isNotEmpty(model.cover.targetUrl) ||
                            !(model.cover.widthScale > 0) || !(model.cover.aspectRatio > 0)) {
                        // Reached when cover is missing, either URL is empty, or widthScale or
                        // aspectRatio is not above zero. The negated comparisons also reject NaN.
                        hasContent = false;
                    }

                    if (hasContent) {
                        if (PhoneUtils.isEqual(ActivityLayerDialog.cachedImageUrl, model.cover.imageUrl) && cachedImageFile != null && cachedImageFile.exists()) {
                            // The ratio passed is the inverse of aspectRatio, so 0.75 becomes
                            // about 1.33.
                            dialogInstance.showActivityLayer(model.etag, model.cover.targetUrl, model.cover.widthScale, 1f / model.cover.aspectRatio, ActivityLayerDialog.cachedImageFile.getPath());
                            dialogInstance.show();
                        } else {
                            //图片下载
                            ActivityLayerDialog.cachedImageUrl = model.cover.imageUrl;
                            // The file name comes from the URL's hashCode, so the same URL always
                            // maps to the same file. A negative hash gives a name with a double
                            // dash.
                            ActivityLayerDialog.cachedImageFile = FileUtil.getFile("trc-img-" + model.cover.imageUrl.hashCode());
                            ImageDownloader.download(model.cover.imageUrl, ActivityLayerDialog.cachedImageFile, new ImageDownloader.Callback() {
                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSuccess() {
                                    // The layer is shown only if no later fetch has dropped the
                                    // instance and the activity still has window focus when the
                                    // download ends. The cache fields stay set, so
                                    // the next fetch can show it without downloading.
                                    if (dialogInstance != null && activity.hasWindowFocus()) {
                                        dialogInstance.showActivityLayer(model.etag, model.cover.targetUrl, model.cover.widthScale, 1f / model.cover.aspectRatio, ActivityLayerDialog.cachedImageFile.getPath());
                                        dialogInstance.show();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // A failed download dismisses and drops the instance. The
                                    // cache fields keep the URL, so the next fetch downloads again
                                    // only if no file exists at that path.
                                    if (dialogInstance != null) {
                                        dialogInstance.dismiss();
                                        dialogInstance = null;
                                    }
                                }
                            });
                        }
                    } else if (!(dialogInstance.isShowing() && model.etag.equals(dialogInstance.activityId))) {
                        // a later answer for the layer on screen (shown today) leaves it up
                        dialogInstance.dismiss();
                        dialogInstance = null;
                    }
                } else {
                    // dialogInstance is never null here because it was created above, so whatever
                    // instance was prepared is closed and dropped.
                    dialogInstance.dismiss();
                    dialogInstance = null;
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                // A failed layer request leaves a layer that is not showing in place, so the next
                // fetch from the same activity can reuse that instance.
                if (dialogInstance != null && dialogInstance.isShowing()) {
                    dialogInstance.dismiss();
                    dialogInstance = null;
                }
            }
        });
    }
}
