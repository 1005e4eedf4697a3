package com.torlenex.android.lib.elitewebchat.util;

import android.support.v4.content.FileProvider;

/**
 * 文件访问provider
 */

public class CRMFileProvider extends FileProvider {
}
