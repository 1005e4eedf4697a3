package com.torlenex.android.rn;

/**
 * 一个 RN 模块的 bundle：模块名、版本、zip 下载地址、是否启用（由 JsonCache 以 Gson 缓存）
 */
public class RnBundle {
    public String component;
    public String version;
    public String url;
    public boolean enable;
}
