/*
 * Runs one RSA operation per call: run reads the whole DER key file named by keyPath, builds a
 * public or private key from it, and applies the given transformation to data in a single doFinal.
 * The file is read afresh on every call and nothing is cached.
 */
package com.torlenex.amdroid.tools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a DER key file: keyPath holds the file's path, publicKey tells an X.509 public key
 * from a PKCS#8 private key.
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] data, byte[] keyPath, boolean publicKey, String transformation) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, keyPath, publicKey, transformation);
    }

    public static byte[] decrypt(byte[] data, byte[] keyPath, boolean publicKey, String transformation) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, keyPath, publicKey, transformation);
    }

    private static byte[] run(int mode, byte[] data, byte[] keyPath, boolean publicKey, String transformation) throws Exception {
        // keyPath holds the UTF-8 bytes of a file path, not the key itself.
        File file = new File(new String(keyPath, "UTF-8"));
        // The buffer is sized from the file's length, so readFully fills it exactly.
        byte[] der = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(der);
        }
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Key key = publicKey ? factory.generatePublic(new X509EncodedKeySpec(der))
                : factory.generatePrivate(new PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        // doFinal takes all the data at once; with RSA it must fit one block, or the Cipher
        // throws.
        return cipher.doFinal(data);
    }
}
