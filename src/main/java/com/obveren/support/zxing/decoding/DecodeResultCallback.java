package com.obveren.support.zxing.decoding;

import com.google.zxing.Result;

/**
 * Receives what the decoder read from a camera frame.
 */
public interface DecodeResultCallback {
    void handleDecode(Result result);
}
