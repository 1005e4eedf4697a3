/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the previous
 * one, and reports crashes through DcpAgent.onCustomError. init must run before any crash is
 * caught. A reported crash waits 1.5 seconds, calls the agent's exit and then kills its own
 * process. Reports are throttled by a time stored in shared preferences: a crash within 3 seconds
 * of the last recorded one is not sent again.
 */
package com.torlenex.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.torlenex.sdk.DcpAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

  public static final String TAG = "CrashHandlerUtil";

  //系统默认的UncaughtException处理类
  private Thread.UncaughtExceptionHandler mDefaultHandler;
  //CrashHandler实例
  private static CrashHandlerUtil INSTANCE = new CrashHandlerUtil();
  //程序的Context对象
  private Context mContext;

  public static long crashTime;

  /**
   * 保证只有一个CrashHandler实例
   */
  private CrashHandlerUtil() {
  }

  /**
   * 获取CrashHandler实例 ,单例模式
   */
  public static CrashHandlerUtil getInstance() {
    return INSTANCE;
  }

  /**
   * 初始化
   */
  public void init(Context context) {
    mContext = context;
    //获取系统默认的UncaughtException处理器
    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    //设置该CrashHandler为程序的默认处理器
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * 当UncaughtException发生时会转入该函数来处理
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // handleException returns false only for a null throwable, and then the previous handler takes
    // over if there is one. A null throwable with no previous handler still falls into the kill
    // path.
    if (!handleException(ex) && mDefaultHandler != null) {
      //如果用户没有处理则让系统默认的异常处理器来处理
      mDefaultHandler.uncaughtException(thread, ex);
    } else {
      try {
        //给一点时间用于发送消息
        Thread.sleep(1500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      DcpAgent.getInstance().exit();

      //退出程序
      android.os.Process.killProcess(android.os.Process.myPid());
      System.gc();
    }
  }

  /**
   * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
   *
   * @param ex 异常
   * @return true:如果处理了该异常信息;否则返回false.
   */
  private boolean handleException(Throwable ex) {
    if (ex == null) {
      return false;
    }
    sendCrashInfo(ex);
    return true;
  }

  private void sendCrashInfo(Throwable ex) {
    long curTime = System.currentTimeMillis();
    long time = SharePreferenceUtil.getCrashEventTime(DcpAgent.getInstance().getContext());
    // Example: stored time 10000 and now 11500 give 1500, which is under 3000, so nothing is sent
    // or saved. The stored time then stays at the first crash.
    if (curTime - time < 3 * 1000) {
      return;
    }
    SharePreferenceUtil.saveCrashEventTime(DcpAgent.getInstance().getContext(), curTime);
    StringWriter writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    // The trace is written once; printStackTrace already includes the chain of causes.
    ex.printStackTrace(printWriter);
    printWriter.close();
    String crashDetail = writer.toString();
    String eventName = generateErrorSummary(ex, crashDetail);
    Activity activity = DcpAgent.getInstance().getCurrentActivity();

    DcpAgent.getInstance().onCustomError("onAppCrash",
        PageUtil.getPageUri(activity), eventName, crashDetail);
  }

  private String generateErrorSummary(Throwable ex, String throwableStr) {
    StackTraceElement[] stackTraceElements = ex.getStackTrace();
    String stackTraceStr = stackTraceElements[0].toString();

    // Keeps the frame up to its file extension. "a.B.c(B.java:42)" becomes "a.B.c(B.java".
    // Frames without a ".java:" location are kept whole.
    int javaIndex = stackTraceStr.indexOf("java:");
    if (javaIndex >= 0) {
      stackTraceStr = stackTraceStr.substring(0, javaIndex + 4);
    }
    // A null message becomes the text "null" here. With message "boom", the summary is "boom", a
    // newline, and the truncated top frame.
    return ex.getMessage() + "\n" + stackTraceStr;
  }

}
