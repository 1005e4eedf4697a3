package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), which Maven Central does not serve: the steps of
 * one verification that GT3GeetestUtilsBind reports, each a no-op until the caller overrides it.
 */
public abstract class GT3GeetestBindListener {

    /** The user closed the captcha dialog without finishing it. */
    public void gt3CloseDialog(int num) {
    }

    /** The captcha server's answer to the first URL (the challenge). */
    public void gt3FirstResult(JSONObject jsonObject) {
    }

    /** The form that is posted to the second URL. */
    public Map<String, String> gt3SecondResult() {
        return null;
    }

    /** The user passed the captcha: JSON with geetest_challenge, geetest_validate and geetest_seccode. */
    public void gt3GetDialogResult(String result) {
    }

    /** The body of the second URL's answer. */
    public void gt3DialogSuccessResult(String result) {
    }

    public void gt3DialogOnError(String error) {
    }

    /** True when the caller posts the second step itself. */
    public boolean gt3SetIsCustom() {
        return false;
    }
}
