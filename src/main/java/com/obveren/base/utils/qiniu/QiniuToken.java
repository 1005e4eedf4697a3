package com.obveren.base.utils.qiniu;

/**
 * The answer of the Qiniu upload-token request (AccountService.getQiqiuToken). Nothing reads a
 * field of it yet.
 */
public class QiniuToken {
}
