/*
 * Gson model for the password status reply: flags for whether a pay password, a security question
 * and password-free paying are set, plus the limit amount, the chosen question and the user's
 * phone.
 */
package com.synono.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * 密码状态
 */
public class PwdStatusModel {

    /**
     * setPayPassword : true
     * setSecurityQuestion : false
     * limitAmount : 5000
     * setOmitPassword: false
     * securityQuestion : 1
     */

    @SerializedName("setPayPassword")
    public boolean setPayPassword;
    @SerializedName("setSecurityQuestion")
    public boolean setSecurityQuestion;
    @SerializedName("setOmitPassword")
    public boolean setOmitPassword;
    /**
     * Read as a double, so an integer such as 5000 in the JSON becomes 5000.0.
     */
    @SerializedName("limitAmount")
    public double limitAmount;
    @SerializedName("securityQuestion")
    public String securityQuestion;
    @SerializedName("userPhone")
    public String userPhone;
}
