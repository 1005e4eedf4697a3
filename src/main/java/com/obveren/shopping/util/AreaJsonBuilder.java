/*
 * Serializes a province, a city and a district, each as a code and name pair, into an AreaBean
 * JSON string with Gson. Gson skips null fields by default, so a null name or code is left out of
 * the output rather than written as null.
 */
package com.obveren.shopping.util;

import com.google.gson.Gson;
import com.obveren.shopping.model.AreaBean;

public class AreaJsonBuilder {
    public static String buildAreaJson(String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName) {
        AreaBean areaBean = new AreaBean();
        AreaBean.DistrictBean provinceDis = new AreaBean.DistrictBean();
        AreaBean.DistrictBean cityDis = new AreaBean.DistrictBean();
        AreaBean.DistrictBean districtDis = new AreaBean.DistrictBean();

        provinceDis.name = provinceName;
        provinceDis.code = provinceCode;
        cityDis.name = cityName;
        cityDis.code = cityCode;
        districtDis.name = districtName;
        districtDis.code = districtCode;

        areaBean.province = provinceDis;
        areaBean.city = cityDis;
        areaBean.district = districtDis;

        Gson gson = new Gson();
        return gson.toJson(areaBean);
    }
}
