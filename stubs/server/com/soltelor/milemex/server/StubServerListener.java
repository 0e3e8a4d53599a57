package com.soltelor.milemex.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in before the first test of the run (surefire's listener property), so
 * the app's requests from every test reach it through the JVM's proxy setting.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start(StubServer.port());
    }
}
