package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the JSON key isCompanyUser onto companyUser, which is false when the key is absent.
 */
public class CompanyUserModel {
    @SerializedName("isCompanyUser")
    public boolean companyUser;
}
