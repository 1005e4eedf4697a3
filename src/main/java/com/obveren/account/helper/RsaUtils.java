/*
 * Encrypts bytes with an RSA public key read from a DER file, and turns bytes into single-line
 * Base64, so a caller can encrypt and then encode the result.
 */
package com.obveren.account.helper;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：服务器公钥（DER格式，X.509）保存在文件中
 */
public class RsaUtils {

    /**
     * 用keyPath文件中的公钥加密data（RSA/ECB/PKCS1Padding）
     */
    public static byte[] encryptByPublicKey(byte[] data, String keyPath) throws Exception {
        File file = new File(keyPath);
        byte[] der = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(der);
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the data may be at most the key size in bytes minus 11, e.g. 256 −
        // 11 = 245 bytes for a 2048-bit key; longer input throws.
        return cipher.doFinal(data);
    }

    /**
     * Base64，不换行
     */
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
