/*
 * Holds a single authorization code string in its code field.
 */
package com.torlenex.mall.model;

/**
 * 授权码
 */
public class CodeResult {
    public String code;
}
