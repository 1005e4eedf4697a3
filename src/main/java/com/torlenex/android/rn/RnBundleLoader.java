/*
 * Gets a React Native bundle ready on disk: it downloads the zip for a component and version,
 * unzips it into a package directory holding main.jsbundle, and deletes the component's other
 * versions. Concurrent requests for the same bundle share one download. Their callbacks wait in a
 * static map keyed by component, version and URL, and a key is present only while its download is
 * running. loadBundleByName links this to the bundle list and shows a loading dialog until a
 * result arrives.
 */
package com.torlenex.android.rn;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RnBundleLoader {

    /**
     * No-op callback used for preloading, where no caller waits on the result.
     */
    private static FileDownloader.DownloadCallback emptyCallback = new FileDownloader.DownloadCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Waiting callbacks per bundle key; whether a key is present is what marks a download as in
     * progress.
     */
    private static HashMap<String, List<FileDownloader.DownloadCallback>> callbacksByKey = new HashMap<>();

    public static boolean isCached(RnBundle bundle) {
        return bundleFile(bundle).exists();
    }

    /**
     * Shows a dialog, fetches the bundle list, looks up the component by name and prepares it. The
     * dialog is dismissed on each of the three outcomes (not found, prepared, failed), and errors
     * are passed on as user-facing messages.
     */
    public static void loadBundleByName(Activity activity, String name, BundleLoadCallback callback) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        RnBundleManager manager = RnBundleManager.getInstance();
        manager.fetchBundles(bundles -> {
            RnBundle bundle = manager.findBundle(name);
            if (bundle == null) {
                loadingDialog.dismiss();
                callback.onError("当前模块维护中，尚未配置");
            } else {
                prepareBundle(bundle, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(bundle, jsBundleFile(bundle));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        loadingDialog.dismiss();
                        callback.onError("模块加载失败，请稍后再试");
                    }
                });
            }
        });
    }

    public static boolean isDownloading(RnBundle bundle) {
        String key = bundleKey(bundle);
        return callbacksByKey.containsKey(key);
    }

    private static String bundleKey(RnBundle bundle) {
        // Plain concatenation with no separator, so the key differs whenever the component,
        // version or URL differs.
        return bundle.component + bundle.version + bundle.url;
    }

    /**
     * Builds the path filesDir/RN-Bundles/<component>/<version>/bundle.zip and creates the version
     * directory, so download and unzip can write there without further checks.
     */
    public static File bundleFile(RnBundle bundle) {
        File bundlesDir = new File(RnBundleManager.getInstance().getContext().getFilesDir(), "RN-Bundles");
        File file = new File(bundlesDir, bundle.component + "/" + bundle.version + "/bundle.zip");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        return file;
    }

    public static File jsBundleFile(RnBundle bundle) {
        // The script sits beside the zip, at <component>/<version>/package/main.jsbundle.
        return new File(bundleFile(bundle).getParent() + "/package/main.jsbundle");
    }

    public static boolean isJsBundleReady(RnBundle bundle) {
        return jsBundleFile(bundle).exists();
    }

    /**
     * Takes one of four paths. If the zip and the script both exist, it succeeds at once. If only
     * the zip exists, it unzips again. If the zip is missing and a download is running, it queues
     * the callback. Otherwise it queues the callback and starts a download, whose success still
     * depends on the unzip.
     */
    public static void prepareBundle(RnBundle bundle, FileDownloader.DownloadCallback callback) {
        if (isCached(bundle)) {
            if (isJsBundleReady(bundle)) {
                callback.onSuccess();
            } else {
                // 此情况是曾经解压时意外中断引起的
                if (unzipBundle(bundle)) {
                    cleanOldVersions(bundle);
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        } else {
            if (isDownloading(bundle)) {
                callbacksFor(bundle).add(callback);
            } else {
                // Queuing before the download starts puts the key in the map, so later calls join
                // this download instead of starting a second one.
                callbacksFor(bundle).add(callback);
                FileDownloader.download(bundle.url, bundleFile(bundle), new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        boolean unzipped = unzipBundle(bundle);
                        List<FileDownloader.DownloadCallback> downloadCallbacks = callbacksFor(bundle);
                        for (FileDownloader.DownloadCallback downloadCallback : downloadCallbacks) {
                            if (unzipped) {
                                downloadCallback.onSuccess();
                            } else {
                                downloadCallback.onFailure();
                            }
                        }
                        // Clearing and removing the entry after notifying ends the in-flight
                        // state. A later call then finds the cached zip or, if the unzip deleted a
                        // bad zip, downloads again.
                        downloadCallbacks.clear();
                        callbacksByKey.remove(bundleKey(bundle));
                        if (unzipped) {
                            cleanOldVersions(bundle);
                        }
                    }

                    @Override
                    public void onFailure() {
                        List<FileDownloader.DownloadCallback> downloadCallbacks = callbacksFor(bundle);
                        for (FileDownloader.DownloadCallback downloadCallback : downloadCallbacks) {
                            downloadCallback.onFailure();
                        }
                        downloadCallbacks.clear();
                        callbacksByKey.remove(bundleKey(bundle));
                    }
                });
            }
        }
    }

    /**
     * Goes from the version directory up to the component directory and deletes every child whose
     * name is not the current version.
     */
    private static void cleanOldVersions(RnBundle bundle) {
        for (File child : bundleFile(bundle).getParentFile().getParentFile().listFiles()) {
            if (!child.getName().equals(bundle.version)) {
                FileDownloader.deleteRecursively(child);
            }
        }
    }

    private static boolean unzipBundle(RnBundle bundle) {
        File file = bundleFile(bundle);
        // Extracts into a new timestamp-named directory and renames it to package only after
        // success, so a partial extraction does not replace the existing package.
        File unzipDir = new File(file.getParentFile(), "" + System.currentTimeMillis());
        boolean success = FileDownloader.unzip(file, unzipDir);
        if (success) {
            File packageDir = new File(file.getParentFile(), "package");
            FileDownloader.deleteRecursively(packageDir);
            return unzipDir.renameTo(packageDir);
        } else {
            FileDownloader.deleteRecursively(unzipDir);
            FileDownloader.deleteRecursively(file);
            return false;
        }
    }

    private static List<FileDownloader.DownloadCallback> callbacksFor(RnBundle bundle) {
        String key = bundleKey(bundle);
        List<FileDownloader.DownloadCallback> downloadCallbacks = callbacksByKey.get(key);
        if (downloadCallbacks == null) {
            downloadCallbacks = new ArrayList<>(2);
            callbacksByKey.put(key, downloadCallbacks);
        }
        return downloadCallbacks;
    }

    /**
     * Starts preparing every bundle in the manager's current list, if a list is loaded, without
     * waiting for the results.
     */
    public static void preloadAll() {
        List<RnBundle> bundles = RnBundleManager.getInstance().getBundles();
        if (bundles != null) {
            for (RnBundle bundle : bundles) {
                prepareBundle(bundle, emptyCallback);
            }
        }
    }


    public interface BundleLoadCallback {
        void onSuccess(RnBundle bundle, File bundleJs);

        void onError(String errorMsg);
    }
}
