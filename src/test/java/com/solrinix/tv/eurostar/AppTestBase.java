package com.solrinix.tv.eurostar;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import streamlink.StreamLinkServer;

/**
 * Runs the app from SplashActivity with the broadcaster answered by the StreamLink stand-in of stubs/, reached
 * through the JVM's proxy setting. One stand-in serves every test, so that a fetch that a test leaves behind
 * still finds it. Before each test it serves a fresh copy of the document given as -Dstreamlink.document (the
 * sample of stubs/ by default) in {@link #document}, which a test may overwrite.
 */
public abstract class AppTestBase {

    /**
     * Static like broadcaster, so every test writes into the one file that the single server
     * reads.
     */
    protected static Path document;
    private static HttpServer broadcaster;
    private final List<Throwable> fetchCrashes = new CopyOnWriteArrayList<>();

    @Before
    public void serveTheDocument() throws IOException {
        // Collects crashes on fetch threads so that finishTheFetches can fail the test. Without
        // this handler a crash would end only its thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> fetchCrashes.add(crash));
        // The server starts once per JVM and is never stopped, so a fetch left behind by an
        // earlier test still gets an answer.
        if (broadcaster == null) {
            document = Files.createTempFile("StreamLink", ".xml");
            document.toFile().deleteOnExit();
            broadcaster = StreamLinkServer.start(document, 0);
        }
        // Copied afresh each time, so a test that overwrites document never affects the next test.
        Files.copy(Paths.get(System.getProperty("streamlink.document", "stubs/streamlink/StreamLink.xml")), document,
                StandardCopyOption.REPLACE_EXISTING);
        // The proxy is set again each time because makeTheBroadcasterUnreachable and
        // leaveTheScreenBeforeTheLinkArrives point it elsewhere.
        pointProxyAt(broadcaster.getAddress().getPort());
    }

    /**
     * Lets the test's own fetches finish, and runs what they hand back, before the next test starts; fails if a
     * fetch thread crashed.
     */
    @After
    public void finishTheFetches() throws InterruptedException {
        // Waits up to ten seconds for every thread named OnatHttpConnection to end, then idles
        // once more so the results they posted run within this test.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("OnatHttpConnection")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("crashed: " + fetchCrashes, fetchCrashes.isEmpty());
    }

    private static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Points the app at a port on this machine where nothing listens. */
    protected static void makeTheBroadcasterUnreachable() throws IOException {
        // Binding to port 0 takes a free port. Closing the socket leaves nothing listening there,
        // so connections are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        pointProxyAt(socket.getLocalPort());
    }

    /**
     * Starts the app with a broadcaster that takes the request and answers nothing, leaves the main screen, then
     * lets the fetch fail, so that its answer comes after the screen is gone.
     */
    protected void leaveTheScreenBeforeTheLinkArrives() throws Exception {
        // Nothing accepts on this socket, so the request gets no answer until the socket closes at
        // the end of the try, after the screen is destroyed.
        try (ServerSocket silentBroadcaster = new ServerSocket(0)) {
            pointProxyAt(silentBroadcaster.getLocalPort());
            launch().pause().stop().destroy();
        }
        // Also run by @After, where the second call finds no fetch threads left.
        finishTheFetches();
    }

    /** Starts SplashActivity and follows the intent it starts into FullscreenActivity. */
    protected ActivityController<FullscreenActivity> launch() {
        // setup takes SplashActivity through create, start and resume. Robolectric records the
        // activity it starts instead of launching it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FullscreenActivity.class, next).setup();
    }

    /** Runs what the main looper is given until the condition holds, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit checked before each round, so a condition that never holds fails with
        // "timed out" after about 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps between rounds so that background threads get time to post their results.
            Thread.sleep(10);
        }
    }

    /** Asserts that the analytics tracker was sent a hit holding each of the parts, such as "label=NTV". */
    protected static void assertAnalyticsHit(String... parts) {
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag(Tracker.TAG)) {
            // Every part must appear in the same message, so parts spread over two hits do not
            // match.
            if (Arrays.stream(parts).allMatch(hit.msg::contains)) {
                return;
            }
        }
        fail("no hit with " + Arrays.toString(parts) + " in " + ShadowLog.getLogsForTag(Tracker.TAG));
    }
}
