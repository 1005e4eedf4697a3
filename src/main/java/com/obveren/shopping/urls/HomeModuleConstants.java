/*
 * Maps the string keys that name kinds of home-page module to int type codes, through a lookup
 * table filled once by a static block when the class loads. Keys and codes are separate public
 * fields, and the table is what pairs them.
 */
package com.obveren.shopping.urls;

import com.obveren.base.utils.ComHashMap;

public class HomeModuleConstants {
    /**
     * These keys are not final, so any code can reassign them, but the table keeps the values they
     * held when the class loaded.
     */
    public static String bannerModuleKey = "homeModuleBanner";
    public static String advertModuleKey = "homeModuleAdvert";
    public static String onePicModuleKey = "homeModuleOnePic";
    public static String twoPicModuleKey = "homeModuleTwoPic";
    public static String threePicModuleKey = "homeModuleThreePic";
    public static String fourPicModuleKey = "homeModuleFourPic";
    public static String singleItemModuleKey = "homeModuleSingleItem";
    public static String threeItemModuleKey = "homeModuleThreeItem";
    public static String bestCarModuleKey = "homeModuleBestCar";
    public static String selectOneModuleKey = "homeModuleSelectOne";
    public static String selectTwoModuleKey = "homeModuleSelectTwo";
    public static String listOneModuleKey = "homeModuleListOne";
    public static String listTwoModuleKey = "homeModuleListTwo";
    public static String flashSaleSingleItemModuleKey = "homeModuleFlashSaleSingleItem";
    public static String carouselModuleKey = "homeModuleCarousel";
    public static String flashSaleItemsModuleKey = "homeModuleFlashSaleItems";
    public static String noticeModuleKey = "homeModuleNotice";

    /**
     * Type codes are not contiguous: most run from 0 to 18 with 7, 14 and 16 absent, while
     * threeItemType is 700 and bestCarType is 702.
     */
    public static final int bannerType = 0;
    public static final int advertType = 1;
    public static final int onePicType = 2;
    public static final int twoPicType = 3;
    public static final int threePicType = 4;
    public static final int fourPicType = 5;
    public static final int singleItemType = 6;
    public static final int threeItemType = 700;
    public static final int bestCarType = 702;
    public static final int selectOneType = 8;
    public static final int selectTwoType = 9;
    public static final int listTwoType = 11;
    public static final int listOneType = 10;
    public static final int flashSaleItemsType = 12;
    public static final int carouselType = 13;
    public static final int flashSaleSingleItemType = 15;
    /**
     * typeCode1008, typeCode999999 and otherType18 have no key and are never put into
     * moduleTypeByKey.
     */
    public static final int typeCode1008 = 1008;
    public static final int typeCode999999 = 999999;
    public static final int noticeType = 17;
    public static final int otherType18 = 18;

    /**
     * Non-final and mutable; it receives 17 puts, one per key above, and no two keys share a code.
     */
    public static ComHashMap<String, Integer> moduleTypeByKey = new ComHashMap<>();

    static {
        // Static initializers run in textual order, so every key field is already set when this
        // runs; looking up homeModuleListTwo, for example, gives 11.
        moduleTypeByKey.put(bannerModuleKey, bannerType);
        moduleTypeByKey.put(advertModuleKey, advertType);
        moduleTypeByKey.put(onePicModuleKey, onePicType);
        moduleTypeByKey.put(twoPicModuleKey, twoPicType);
        moduleTypeByKey.put(threePicModuleKey, threePicType);
        moduleTypeByKey.put(fourPicModuleKey, fourPicType);
        moduleTypeByKey.put(singleItemModuleKey, singleItemType);
        moduleTypeByKey.put(bestCarModuleKey, bestCarType);
        moduleTypeByKey.put(threeItemModuleKey, threeItemType);
        moduleTypeByKey.put(selectOneModuleKey, selectOneType);
        moduleTypeByKey.put(selectTwoModuleKey, selectTwoType);
        moduleTypeByKey.put(listOneModuleKey, listOneType);
        moduleTypeByKey.put(listTwoModuleKey, listTwoType);
        moduleTypeByKey.put(flashSaleSingleItemModuleKey, flashSaleSingleItemType);
        moduleTypeByKey.put(carouselModuleKey, carouselType);
        moduleTypeByKey.put(flashSaleItemsModuleKey, flashSaleItemsType);
        moduleTypeByKey.put(noticeModuleKey, noticeType);
    }
}
