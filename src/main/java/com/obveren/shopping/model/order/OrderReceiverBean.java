/*
 * Receiver details for an order: a postal address and an ID card, each nested and null when its
 * key is missing.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * 收货人地址和身份证信息
 */

public class OrderReceiverBean  {

    @SerializedName("address")
    public AddressBean address;
    @SerializedName("idCard")
    public IdCardBean idCard;

    /**
     * Holds the ID card number and two strings for the card's front and back, read from id_number,
     * id_card_front and id_card_back.
     */
    public static class IdCardBean {
        @SerializedName("id_number")
        public String number;
        @SerializedName("id_card_front")
        public String idCardFront;
        @SerializedName("id_card_back")
        public String idCardBack;
    }

    /**
     * Several fields take different names from their keys: province comes from "state" and street
     * from "address". The code for each region level is kept as a separate string.
     */
    public static class AddressBean {
        @SerializedName("name")
        public String name;
        @SerializedName("state")
        public String province;
        @SerializedName("city")
        public String city;
        @SerializedName("district")
        public String district;
        @SerializedName("state_code")
        public String stateCode;
        @SerializedName("city_code")
        public String cityCode;
        @SerializedName("district_code")
        public String districtCode;
        @SerializedName("address")
        public String street;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("full_address")
        public String fullAddress;
    }
}
