package com.allavo.bookshop.inventory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stub.api.ApiServer;

/** Starts the stand-in REST server on a free port and points the app at it. */
public abstract class StubServerTest {
    protected ApiServer server;
    protected Context context;

    protected Path seed() {
        return null;
    }

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, seed(), 3600);
        server.setLogging(false);
        System.setProperty("inventory.api.url", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come in from the server. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }
}
