package com.torlenex.mall.api.repository;

/**
 * 空占位类
 */
public class PlaceholderHolder {
}
