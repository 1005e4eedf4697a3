/*
 * Carries only the patch's URL, as a plain string.
 */
package com.torlenex.mall.model;

/**
 * 热修复配置
 */
public class HotfixConfig {
    public String patchUrl;
}
