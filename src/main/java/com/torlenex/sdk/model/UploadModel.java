/*
 * Gson target for the upload-settings reply. isUpload returns it with body null when the request
 * fails.
 */
package com.torlenex.sdk.model;

public class UploadModel {

  public String code;
  public String message;
  public ResultBean body;

  public static class ResultBean {
    public boolean isUpload;
    public int heartbeatInterval;
    public int eventInterval;
    public int backgroundInterval;
    public boolean socket;
  }
}
