/*
 * Blocking HTTP helpers built on HttpURLConnection, each taking the full request URL as its string
 * argument. post sends a JSON string, optionally gzip-compressed, with the agent's extra headers,
 * and reports only whether the server answered 200. isUpload fetches upload settings into an
 * UploadModel, and getAddressInfo pulls one address string out of a reverse-geocode reply. None of
 * them throws: every failure becomes false, an empty UploadModel or an empty string. host chooses
 * between a built-in host and a system-property override.
 */
package com.torlenex.sdk;

import com.google.gson.Gson;
import com.torlenex.sdk.model.UploadModel;
import com.torlenex.sdk.util.GzipUtil;
import com.torlenex.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtil {

  /**
   * Reverse-geocode query with JSON output, a 1000 radius and all extensions; getAddressInfo reads
   * the regeocode.formatted_address field of replies of this kind.
   */
  public static final String GAODE_ADDRESS_URL = "https://restapi.amap.com/v3/geocode/regeo?output=json&key=YOUR_AMAP_KEY&radius=1000&extensions=all";

  /**
   * The host the SDK names; with the server setting mall.server.url, the service under it:
   * "<setting><service>".
   */
  static String host(String host, String service) {
    String setting = System.getProperty("mall.server.url");
    // An empty property counts as unset. The override is plain concatenation with no separator
    // added, so setting "S" and service "/v1" give "S/v1". Without an override, the host argument
    // is returned unchanged and service is ignored.
    return setting == null || setting.isEmpty() ? host : setting + service;
  }

  /**
   * appKey is used as the full request URL. The result is true only for status 200, so other 2xx
   * codes, any error status and every exception give false.
   */
  static boolean post(String appKey, String eventMsg, Boolean useGzip) {
    try {
      LogUtil.e("post:" + appKey);
      URL url = new URL(appKey);
      HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
      httpURLConnection.setRequestMethod("POST");
      httpURLConnection.setDoOutput(true);
      httpURLConnection.setDoInput(true);
      httpURLConnection.setUseCaches(false);
      httpURLConnection.setRequestProperty("Connection", "Keep-Alive");//维持长连接
      httpURLConnection.setRequestProperty("Charset", "UTF-8");
      httpURLConnection.setRequestProperty("Content-Type",
          "application/json; charset=UTF-8");//设置为json格式
      httpURLConnection.setRequestProperty("accept", "application/json");

      // A null useGzip throws on unboxing here, and the outer catch turns that into false.
      if (useGzip) {
        httpURLConnection.setRequestProperty("content-encoding", "gzip");
      }
      // Agent headers are applied after the fixed ones, so an agent header with the same name
      // replaces the fixed value.
      Map<String, String> headers = DcpAgent.getInstance().getHeaders();
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
      }

      int responseCode;
      String responseMsg;
      byte[] dataByte = eventMsg.getBytes();
      if (useGzip) {
        dataByte = GzipUtil.compressForGzip(dataByte);
      }
      // The length is taken after compression, so it matches the bytes actually written.
      httpURLConnection
          .setRequestProperty("Content-Length", String.valueOf(dataByte.length));//设置数据长度
      OutputStream outputStream = null;
      try {
        outputStream = httpURLConnection.getOutputStream();
        outputStream.write(dataByte);
        outputStream.flush();
        responseCode = httpURLConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          outputStream.close();
          return true;
        } else {
          responseMsg = httpURLConnection.getResponseMessage();
          LogUtil.e("HttpCode:" + responseCode + " HttpMessage:" + responseMsg);
          outputStream.close();
          return false;
        }
      } catch (Exception e) {
        httpURLConnection.disconnect();
        if (outputStream != null) {
          outputStream.close();
        }
        throw e;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Builds the result with Gson from a 200 body. A non-200 status or any exception yields a new
   * UploadModel whose fields are all null, so callers must check body before use.
   */
  static UploadModel isUpload(String appKey) {
    try {
      LogUtil.e("get:" + appKey);
      URL url = new URL(appKey);
      HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
      httpURLConnection.setRequestMethod("GET");

      // Only the X-Auth value is sent here, not the agent's full header map that post uses.
      httpURLConnection.setRequestProperty("X-Auth", HeaderInfo.headers().get("X-Auth"));
      int responseCode;
      String responseMsg;

      responseCode = httpURLConnection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        InputStream is = httpURLConnection.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // The whole body is buffered in 1024-byte reads; toString decodes it with the platform
        // default charset.
        while (-1 != (len = is.read(buf))) {
          baos.write(buf, 0, len);
          baos.flush();
        }
        is.close();
        baos.flush();
        String result = baos.toString();
        return new Gson().fromJson(result, UploadModel.class);
      } else {
        responseMsg = httpURLConnection.getResponseMessage();
        LogUtil.e("HttpCode:" + responseCode + " HttpMessage:" + responseMsg);
        return new UploadModel();
      }
    } catch (Exception e) {
      return new UploadModel();
    }
  }

  /**
   * Returns regeocode.formatted_address from a 200 JSON reply. A missing regeocode object or
   * field, bad JSON, a non-200 status or any exception all give an empty string.
   */
  static String getAddressInfo(String addressUrl) {

    try {
      LogUtil.e("get:" + addressUrl);
      URL url = new URL(addressUrl);
      HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
      httpURLConnection.setRequestMethod("GET");
      httpURLConnection.setRequestProperty("X-Auth", HeaderInfo.headers().get("X-Auth"));
      int responseCode;
      String responseMsg;

      responseCode = httpURLConnection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        InputStream is = httpURLConnection.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while (-1 != (len = is.read(buf))) {
          baos.write(buf, 0, len);
          baos.flush();
        }
        is.close();
        baos.flush();
        String result = baos.toString();
        JSONObject json = new JSONObject(result);
        JSONObject jsonObject = json.optJSONObject("regeocode");
        if (jsonObject != null) {
          return jsonObject.optString("formatted_address");
        }
        return "";
      } else {
        responseMsg = httpURLConnection.getResponseMessage();
        LogUtil.e("HttpCode:" + responseCode + " HttpMessage:" + responseMsg);
        return "";
      }
    } catch (Exception e) {
      return "";
    }
  }
}
