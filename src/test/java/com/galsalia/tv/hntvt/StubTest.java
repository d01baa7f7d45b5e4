package com.galsalia.tv.hntvt;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** Base of tests that talk to the stand-in server: it is up (once per run) before the first test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

	@BeforeClass
	public static void startServer() {
		StubServer.get();
	}

	/** Runs the main looper until the app's worker threads and callbacks make cond true (10 s at most). */
	public static void waitUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.call()) {
				return;
			}
			assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
