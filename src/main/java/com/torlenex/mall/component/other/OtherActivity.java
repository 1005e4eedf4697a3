/*
 * Builds a read-only text report of two pieces of shared static state: the route table held by
 * RouterConfigurator and the React Native bundle list that RnInitializer fills from the server.
 * Both are read once in onCreate, so entries that change after the screen opens are not shown
 * until the activity is created again.
 */
package com.torlenex.mall.component.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obveren.base.base.BaseActivity;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.rn.RnBundle;
import com.torlenex.android.rn.RnBundleLoader;
import com.torlenex.mall.R;
import com.torlenex.mall.component.router.RouterConfigurator;
import com.torlenex.mall.component.rn.RnInitializer;

import java.util.Iterator;
import java.util.Map;

public class OtherActivity extends BaseActivity {

    private TextView resultView;
    /**
     * Collects the whole report so that it can be set on the view in one call at the end.
     */
    private StringBuffer logBuffer = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        resultView = (TextView) findViewById(R.id.trc_tv_rn_router);
        // A null or empty route table skips the router section, but the blank-line padding after
        // it is still appended.
        if (RouterConfigurator.routeTable != null && !RouterConfigurator.routeTable.isEmpty()) {
            logBuffer.append("router:\n");
            Iterator<Map.Entry<String, String>> iterator = RouterConfigurator.routeTable.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                // Each route becomes "key---->value" followed by two newlines; for example, key
                // "a" mapped to "b" gives "a---->b" and then an empty line.
                logBuffer.append(key)
                        .append("---->")
                        .append(entry.getValue()).append("\n");
                logBuffer.append("\n");
            }
        }
        logBuffer.append("\n");
        logBuffer.append("\n");
        logBuffer.append("\n");
        logBuffer.append("\n");
        // RnInitializer replaces this list on each non-empty fetch, so the report shows whichever
        // list was current when the screen was created.
        if (CollectionUtils.isNotEmpty(RnInitializer.bundles)) {
            for (RnBundle bundle : RnInitializer.bundles) {
                logBuffer.append("name: ").append(bundle.component).append("\n");
                logBuffer.append("version: ").append(bundle.version).append("\n");
                logBuffer.append("url: ").append(bundle.url).append("\n");
                logBuffer.append("是否启用: ").append(bundle.enable).append("\n");
                // Readiness comes from the loader for each bundle rather than from a bundle field,
                // so it reflects the local download state at this moment.
                logBuffer.append("是否下载成功: ").append(RnBundleLoader.isJsBundleReady(bundle)).append("\n");
                logBuffer.append("\n");
                logBuffer.append("\n");
            }
        }

        // The four padding newlines are always appended, so the text is set on the view even when
        // both sources are empty.
        if (!TextUtils.isEmpty(logBuffer)) {
            resultView.setText(logBuffer);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
