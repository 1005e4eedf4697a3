package com.torlenex.mall.model;

/**
 * 自定义配置
 */
public class WebViewConfig {
}
