/*
 * Holds a section key paired with an arbitrary extra payload; the constants list the key strings
 * in use.
 */
package com.obveren.shopping.model.order;

/*
*使用到的类型, 做section的key
*
*/

public class OrderSectionKeys {

    public static final String ADDRESS = "order_adress";
    public static final String ID_INFO = "order_id_info";
    public static final String LINE = "order_line";
    public static final String SHOP_HEAD = "order_shop_head";
    public static final String SHOP_GOODS = "order_shop_goods";
    public static final String SHOP_BOTTOM = "order_shop_bottom";
    public static final String BOTTOM = "order_bottom";
    public static final String DISABLED_GOODS_HEAD = "order_disabale_goods_head";
    public static final String DISABLED_GOODS = "order_disabale_goods";

    /**
     * extra is an Object, so whoever reads it must know what was stored for that key and cast it.
     */
    public String key;
    public Object extra;



}
