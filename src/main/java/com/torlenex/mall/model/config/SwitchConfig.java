package com.torlenex.mall.model.config;

/**
 * 开关配置
 */
public class SwitchConfig {
}
