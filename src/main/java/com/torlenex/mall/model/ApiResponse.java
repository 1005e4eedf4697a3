package com.torlenex.mall.model;

/**
 * 支付结果
 */
public class ApiResponse {
}
