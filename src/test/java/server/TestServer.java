package server;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in server (stubs/server) in this JVM, for the tests and for {@link RunApp}: on 127.0.0.1, on
 * a free port, seeded from {@code stubs/server/seed.json} (or the file named by {@code -Dmall.server.seed}),
 * and points the app at it through the system property {@code mall.server.url}.
 * <p>
 * Call it from {@code @BeforeClass}: Robolectric creates the application before {@code @Before}, and the app
 * reads the setting once, when it first builds its URLs. One server serves all tests of a class loader (the
 * app keeps its URLs in static fields); each later call puts its state back to the seed.
 */
public final class TestServer {
    private static MallServer server;

    private TestServer() {
    }

    public static synchronized MallServer start() throws IOException {
        if (server == null) {
            server = MallServer.start(0, new File(System.getProperty("mall.server.seed", "stubs/server/seed.json")));
        } else {
            server.state.reset();
        }
        System.setProperty("mall.server.url", server.url());
        return server;
    }
}
