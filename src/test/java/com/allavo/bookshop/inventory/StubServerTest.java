package com.allavo.bookshop.inventory;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;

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
}
