/*
 * Copies bundled assets and raw resources out to the file system, and reads them back as one
 * string or as a list of lines, all through the context supplied by BaseUtils. Each public method
 * opens a stream and hands it to a private helper: writeToPath and writeToFile for copies,
 * readStreamBytes for whole strings, readLines for line lists. Each helper closes the stream it is
 * given, so callers never close anything themselves. Checked I/O errors are printed and become a
 * false, null or empty result instead of being thrown.
 */
package com.torlenex.amdroid.tools;

import android.content.res.Resources;
import android.support.annotation.RawRes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写工具类 : 读取复制assets文件, 读取raw文件
 */
@SuppressWarnings("UnusedReturnValue")
public final class FileUtils extends BaseUtils {

    /**
     * Only static members are used; the throw also blocks instantiation through reflection.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    //======各种写入======

    // 保存assets文件
    public static boolean copyAssets(String assetPath, String targetPath) {
        try {
            // AssetManager.list returns the children of a directory and an empty array for a plain
            // file, which is how the two branches below are told apart.
            String fileNames[] = BaseUtils.getContext().getAssets().list(assetPath);
            if (fileNames.length > 0) { // 目录, 递归
                // Every child is visited even after one fails, and the &= makes the result false
                // if any copy failed; for example, asset dir "fonts" holding a.ttf and b.ttf
                // copied to "/x" writes /x/a.ttf and /x/b.ttf.
                boolean result = true;
                for (String fileName : fileNames)
                    result &= copyAssets(assetPath + "/" + fileName, targetPath + "/" + fileName);
                return result;
            } else {    // 文件
                // append is false, so an existing target file is overwritten; missing parent
                // directories are created by writeToFile.
                return writeToPath(targetPath, BaseUtils.getContext().getAssets().open(assetPath), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when listing or opening the asset threw.
        return false;
    }

    // 写入raw文件
    public static boolean copyRawResource(@RawRes int id, String targetPath) {
        // writeToFile closes the raw stream in every case; an unknown id throws from
        // openRawResource before any copy starts.
        return writeToPath(targetPath, BaseUtils.getContext().getResources().openRawResource(id), false);
    }

    //======各种读取======

    // 从字节读取
    public static String readAssetString(String assetName) {
        return readAssetString(assetName, null);
    }

    /**
     * Reads the whole asset into bytes, then decodes them with charsetName, or with the platform
     * default charset when charsetName is null or blank. Returns null if the asset cannot be
     * opened or read, and an empty string if the charset name is not supported.
     */
    public static String readAssetString(String assetName, String charsetName) {
        byte[] bs;
        try {
            InputStream inputStream = BaseUtils.getContext().getAssets().open(assetName);
            bs = readStreamBytes(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bs == null) return null;
        if (isBlank(charsetName)) {
            return new String(bs);
        } else {
            try {
                return new String(bs, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static List<String> readAssetLines(String assetName) {
        return readAssetLines(assetName, null);
    }

    // 从行读取
    public static List<String> readAssetLines(String assetName, String charsetName) {
        // Returns one entry per line without line terminators, or null when the asset cannot be
        // opened or read.
        try {
            InputStream inputStream = BaseUtils.getContext().getResources().getAssets().open(assetName);
            return readLines(inputStream, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readRawString(@RawRes int id) {
        return readRawString(id, null);
    }

    /**
     * Same decoding rules as readAssetString, but no IOException reaches here because
     * readStreamBytes catches its own; a null from it means the read failed.
     */
    public static String readRawString(@RawRes int id, String charsetName) {
        Resources resources = BaseUtils.getContext().getResources();
        byte[] bs = readStreamBytes(resources.openRawResource(id));
        if (bs == null) return null;
        if (isBlank(charsetName)) {
            return new String(bs);
        } else {
            try {
                return new String(bs, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static List<String> readRawLines(@RawRes int id) {
        return readRawLines(id, null);
    }

    public static List<String> readRawLines(@RawRes int id, String charsetName) {
        Resources resources = BaseUtils.getContext().getResources();
        // Line splitting and charset handling happen in readLines, which also closes the raw
        // stream.
        return readLines(resources.openRawResource(id), charsetName);
    }

    //====== 各种程序方法 ======

    private static final int BUFFER_SIZE = 8192;

    /**
     * A null or blank targetPath becomes a null File, which writeToFile rejects after closing the
     * stream.
     */
    private static boolean writeToPath(String targetPath, InputStream inputStream, boolean append) {
        return writeToFile(toFileOrNull(targetPath), inputStream, append);
    }

    /**
     * Consumes and always closes inputStream, whether or not the copy succeeds. A true result
     * means every byte was written.
     */
    private static boolean writeToFile(File targetFile, InputStream inputStream, boolean append) {
        // Fails and closes the stream when the target cannot be created or is an existing
        // directory.
        if (!ensureFile(targetFile) || inputStream == null) {
            // The stream is closed even on this early exit, so ownership of it passes to this
            // method in every case.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        OutputStream os = null;
        try {
            // The FileOutputStream truncates the file when append is false and writes after its
            // current end when it is true.
            os = new BufferedOutputStream(new FileOutputStream(targetFile, append));
            byte data[] = new byte[BUFFER_SIZE];
            int len;
            // Copies in 8192-byte chunks until read returns -1; a 20000-byte input takes reads of
            // 8192, 8192 and 3616 bytes.
            while ((len = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                os.write(data, 0, len);
            }
            // Pushes the buffered tail to the file before reporting success; an exception here
            // skips the return and yields false.
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, so they are released on success and on any IOException
            // alike.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static File toFileOrNull(String path) {
        return isBlank(path) ? null : new File(path);
    }

    /**
     * True only when file is an existing regular file or was just created; an existing directory
     * with that name yields false.
     */
    private static boolean ensureFile(File file) {
        if (file == null)
            return false;
        if (file.exists())
            return file.isFile();
        // Parent directories are created first, since createNewFile fails when they are missing.
        if (!ensureDir(file.getParentFile()))
            return false;
        try {
            // createNewFile returns false if another file appeared at this path after the exists
            // check.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean ensureDir(File file) {
        // A null parent, as for a bare name like "out.txt", counts as failure, and so does an
        // existing non-directory at the path.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    // null或全是空白字符
    private static boolean isBlank(String s) {
        // For example null, "" and " \t" are blank, while " a " is not.
        if (s == null)
            return true;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Returns the full contents as bytes and closes is in every case; returns null for a null
     * stream or on a read error.
     */
    private static byte[] readStreamBytes(InputStream is) {
        if (is == null) return null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte data[] = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(data, 0, BUFFER_SIZE)) != -1) {
                bos.write(data, 0, len);
            }
            // toByteArray returns a copy, so closing bos in the finally does not affect the
            // returned array.
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the lines in order without terminators, an empty list for an empty stream, or null
     * on a read error.
     */
    private static List<String> readLines(InputStream inputStream, String charsetName) {
        List<String> data = new ArrayList<>();
        BufferedReader reader = null;
        try {
            if (isBlank(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
            } else {
                // The InputStreamReader constructor throws UnsupportedEncodingException, an
                // IOException, for an unknown charset name, which leaves reader null.
                reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                data.add(line);
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
