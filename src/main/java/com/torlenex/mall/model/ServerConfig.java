package com.torlenex.mall.model;

/**
 * RM服务器地址配置
 */
public class ServerConfig {
}
