package com.video.cameraframe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the content server stand-in (python3 -m http.server over stubs/vps on
 * 127.0.0.1:8080, as R.string.name_vps names it), and waiting for background work that reports on
 * the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        if (isServerUp()) {
            return;
        }
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8080", "--bind", "127.0.0.1",
                "--directory", new File("stubs/vps").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/vps.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        waitFor(TestSupport::isServerUp, 10000);
    }

    /** Each Robolectric sandbox has its own copy of this class, so the server is found among the JVM's children. */
    public static synchronized void stopServer() {
        ProcessHandle.current().children()
                .filter(p -> p.info().arguments().map(a -> Arrays.asList(a).contains("http.server")).orElse(false))
                .forEach(p -> {
                    p.destroy();
                    p.onExit().join();
                });
    }

    static boolean isServerUp() {
        try (Socket s = new Socket("127.0.0.1", 8080)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
