/*
 * Plain holder for one cart display row with no Gson annotations. The constants are row kind
 * names, all upper case except RECOMMEND and NULL_TYPE.
 */
package com.obveren.shopping.model.cart;

//购物车的item
public class CartSection {
    public static final String SHOP = "SHOP";
    public static final String PROMOTION = "PROMOTION";
    public static final String GOODS = "GOODS";
    public static final String GIFTS = "GIFTS";
    public static final String SECKILL = "SECKILL";
    public static final String DISABLED_HEAD = "DISABLED_HEAD";
    public static final String RECOMMEND = "recommend";
    public static final String NULL_TYPE = "null";
    public static final String DISABLED = "DISABLED";

    public String title;
    public String tag;
    public String extra;
    public String subtitle;
    /**
     * Typed as Object, so a reader must check the actual type and cast before use.
     */
    public Object payload;
}
