package com.obveren.shopping.model.response;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.UserIdDetailModel;

/** user/getIdentityCardInfo: the card under the "card" key. */
public class UserIdDetailResponse {

    @SerializedName("card")
    public UserIdDetailModel card;
}
