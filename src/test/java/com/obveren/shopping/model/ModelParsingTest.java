/*
 * Feeds hand-written JSON through the app's default response converter, wrapped in the same
 * success envelope each time, and checks the models it produces. One test reads a single address
 * from two payloads that use different keys, the address list and the order confirmation, and
 * asserts that both fill identical AddressDetailModel fields. The other test parses a list of home
 * modules twice to check equality by content and the integer fallback for a module that has no
 * type.
 */
package com.obveren.shopping.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.reflect.TypeToken;
import com.obveren.base.http.ApiResponse;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.urls.ModelFieldUtils;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Server replies read through the app's envelope converter into the shopping models. */
public class ModelParsingTest {

    @SuppressWarnings("unchecked")
    private static <T> T parse(Type type, String data) throws Exception {
        // Wraps the payload in the envelope the converter expects: code "200", an empty message
        // and the data spliced in raw, so data must itself be valid JSON (an object or an array).
        String body = "{\"code\":\"200\",\"message\":\"\",\"data\":" + data + "}";
        // The converter is obtained with no annotations and a null Retrofit instance. Callers
        // assign the result straight to the model type, so the result is the unwrapped data rather
        // than the envelope, and a wrong type would fail at the caller's assignment, not at this
        // unchecked cast.
        return (T) ApiResponse.defaultConverterFactory().responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void anAddressReadsTheSameFromTheAddressListAndFromOrderConfirmation() throws Exception {
        // Address list payload: a count plus a data array with snake_case keys and a nested area
        // of province, city and district, each given as a code and a text.
        AddressListModel list = parse(AddressListModel.class, "{\"count\":1,\"data\":[{\"address_id\":\"7\","
                + "\"name\":\"张三\",\"mobile\":\"13800000000\",\"is_default\":\"1\",\"address\":\"文三路1号\","
                + "\"detail_address\":\"浙江省杭州市上城区文三路1号\",\"area\":{\"province\":{\"code\":\"330000\",\"text\":\"浙江省\"},"
                + "\"city\":{\"code\":\"330100\",\"text\":\"杭州市\"},\"district\":{\"code\":\"330102\",\"text\":\"上城区\"}}}]}");
        // The same address as above under other keys (id, receiverName, phone, defaultFlag,
        // detail, fullAddress, region), plus an amounts object, so the model must accept both
        // spellings.
        OrderConfirmBean confirm = parse(OrderConfirmBean.class, "{\"address\":[{\"id\":\"7\",\"receiverName\":\"张三\","
                + "\"phone\":\"13800000000\",\"defaultFlag\":\"1\",\"detail\":\"文三路1号\","
                + "\"fullAddress\":\"浙江省杭州市上城区文三路1号\",\"region\":{\"province\":{\"code\":\"330000\",\"text\":\"浙江省\"},"
                + "\"city\":{\"code\":\"330100\",\"text\":\"杭州市\"},\"district\":{\"code\":\"330102\",\"text\":\"上城区\"}}}],"
                + "\"amounts\":{\"totalAmount\":\"99.00\"}}");
        // Both parsed addresses go through one set of assertions, so any mapping that differs
        // between the two payload shapes fails here.
        for (AddressDetailModel a : new AddressDetailModel[]{list.addressDetails.get(0), confirm.addressList.get(0)}) {
            assertEquals("7", a.addressId);
            assertEquals("张三", a.name);
            assertEquals("13800000000", a.mobile);
            assertEquals("1", a.isDefault);
            assertEquals("文三路1号", a.address);
            assertEquals("浙江省杭州市上城区文三路1号", a.detailAddress);
            assertEquals("330102", a.area.district.code);
            // The JSON key is text, but the model exposes it as name.
            assertEquals("上城区", a.area.district.name);
        }
        // The amounts object is read into the amount field.
        assertEquals("99.00", confirm.amount.totalAmount);
    }

    @Test
    public void homeModulesCompareByContentAndAnUntypedModuleFallsBack() throws Exception {
        // A TypeToken keeps the generic List<ProductListBean> type, which a plain class literal
        // would lose.
        Type type = new TypeToken<List<ProductListBean>>() {}.getType();
        // The second module has no type key and an empty items array.
        String json = "[{\"type\":1,\"items\":[{\"title\":\"a\",\"price\":\"9.9\"}]},{\"items\":[]}]";
        List<ProductListBean> first = parse(type, json);
        List<ProductListBean> again = parse(type, json);
        // Two independent parses compare equal, so equality is by content rather than identity.
        assertEquals(first, again);
        // Changing one nested item's price breaks equality, so equals reaches down into the items.
        again.get(0).items.get(0).price = "8.8";
        assertNotEquals(first, again);
        // The present type 1 is returned as is, while the missing type falls back to the given
        // default, 18.
        assertEquals(1, ModelFieldUtils.toIntOrDefault(first.get(0).type, 18));
        assertEquals(18, ModelFieldUtils.toIntOrDefault(first.get(1).type, 18));
    }
}
