package cn.velrara.velrara.installment.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 联系人关系数据
 */
public class KeyValueListResponse {

    @SerializedName("result")
    public List<KeyValue> results;

    public static class KeyValue {
        @SerializedName("value")
        public String value;

        @SerializedName("key")
        public String key;
    }
}
