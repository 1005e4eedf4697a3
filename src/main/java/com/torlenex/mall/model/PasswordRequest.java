package com.torlenex.mall.model;

/**
 * 手势密码
 */
public class PasswordRequest {
}
