/*
 * Compresses byte arrays with gzip, and decompresses gzip data that arrives as a String holding
 * one char per byte. Compression hands back the input unchanged if an IOException occurs.
 * Decompression returns null or empty input as it is and decodes the inflated bytes as UTF-8.
 */
package com.torlenex.sdk.util;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compressForGzip(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            //压缩
            GZIPOutputStream gzip = new GZIPOutputStream(baos);

            gzip.write(data);
            // Closing the gzip stream writes the final block and trailer. toByteArray must come
            // after close, or the output would be a truncated gzip stream.
            gzip.close();

            byte[] returnValue = baos.toByteArray();
            baos.flush();
            baos.close();

            return returnValue;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is reached only after an exception. The caller then receives the uncompressed input
        // and cannot tell that compression failed.
        return data;
    }

    public static String decompressForGzip(String str) throws IOException {

        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // One char per byte of the gzip data, as ISO-8859-1 maps them.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        // The constructor reads the gzip header at once, so input that is not gzip data fails here
        // with an IOException thrown to the caller.
        GZIPInputStream gunzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[256];
            int n;

            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 256 bytes
            // is copied to the output as it arrives.
            while ((n = gunzip.read(buffer)) >= 0) {
                baos.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }

        // toString()使用平台默认编码，也可以显式的指定如下
        return baos.toString("UTF-8");
    }
}
