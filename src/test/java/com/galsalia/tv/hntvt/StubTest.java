package com.galsalia.tv.hntvt;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** Base of tests that talk to the stand-in server: it is up (once per run) before the first test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

	@BeforeClass
	public static void startServer() {
		StubServer.get();
	}
}
