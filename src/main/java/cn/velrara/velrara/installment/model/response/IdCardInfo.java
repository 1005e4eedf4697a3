package cn.velrara.velrara.installment.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证信息
 */
public class IdCardInfo {

    @SerializedName("birth")
    public long birth;

    @SerializedName("address")
    public String address = "";


    @SerializedName("gender")
    public String gender = "";

    @SerializedName("id_card_number")
    public String idCardNumber = "";

    @SerializedName("issued_by")
    public String issuedBy = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("race")
    public String race = "";

    @SerializedName("valid_date")
    public String validDate = "";

}
