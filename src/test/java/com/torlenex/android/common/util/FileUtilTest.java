package com.torlenex.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            byte[] body = "PNGDATA".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String download(String url, File target) throws Exception {
        String[] outcome = new String[1];
        FileUtil.download(url, target, new FileUtil.DownloadCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "success";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        });
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void downloadReplacesTheFileAndAMissingOneLeavesIt() throws Exception {
        File target = FileUtil.createFile("ad.pic");
        assertTrue(target.exists());
        assertEquals("success", download(base + "/ad.png", target));
        assertEquals("PNGDATA", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

        assertEquals("failure", download(base + "/missing.png", target));
        assertEquals("PNGDATA", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }
}
