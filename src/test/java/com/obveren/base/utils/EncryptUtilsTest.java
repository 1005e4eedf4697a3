package com.obveren.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptUtilsTest {

    @Test
    public void payPasswordGoesOutAsTheMd5TheServerCompares() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.encryptPassword("123456"));
        // UTF-8 bytes, so a non-ASCII password hashes the same on every device
        assertEquals("a8105204604a0b11e916f3879aae3b0b", EncryptUtils.encryptPassword("密码"));
    }
}
