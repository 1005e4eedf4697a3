/*
 * Gson model for the pay box config: the URLs of the H5 checkout and card list pages, and the
 * switch strings that PayBoxConfig compares against "ON".
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class EcardConfigModel {



    /**
     * checkstandH5 : ON
     * ecardListPageH5 : ON
     */

    @SerializedName("checkstandUrl")
    public String checkstandUrl;
    @SerializedName("ecardListPageUrl")
    public String ecardListPageUrl;
    /**
     * Only the exact text ON turns the switch on; any other value or a null counts as off.
     */
    @SerializedName("checkstandH5")
    public String checkstandH5;
    @SerializedName("ecardListPageH5")
    public String ecardListPageH5;
}
