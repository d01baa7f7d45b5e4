package com.galsalia.tv.hntvt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/**
 * Base of tests that talk to the stand-in server: it is up (once per run) before the first test.
 * After each test the screens it opened are closed and its worker threads are let finish, so that
 * none of them posts into the next test while Robolectric is still setting that one up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	private final Set<Thread> threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	private final Map<Activity, String> activities = new LinkedHashMap<Activity, String>();

	@BeforeClass
	public static void startServer() {
		StubServer.get();
	}

	@Before
	public void trackActivities() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { activities.put(a, "created"); }
			public void onActivityStarted(Activity a) { activities.put(a, "started"); }
			public void onActivityResumed(Activity a) { activities.put(a, "resumed"); }
			public void onActivityPaused(Activity a) { activities.put(a, "paused"); }
			public void onActivityStopped(Activity a) { activities.put(a, "stopped"); }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { activities.put(a, "destroyed"); }
		});
	}

	@After
	public void closeScreensAndSettle() throws Exception {
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		for (Map.Entry<Activity, String> e : new ArrayList<Map.Entry<Activity, String>>(activities.entrySet())) {
			String state = e.getValue();
			if (state.equals("resumed"))
				in.callActivityOnPause(e.getKey());
			if (state.equals("resumed") || state.equals("paused") || state.equals("started"))
				in.callActivityOnStop(e.getKey());
			if (!state.equals("destroyed"))
				in.callActivityOnDestroy(e.getKey());
		}
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		waitUntil(this::workersDone);
		ShadowLooper.idleMainLooper();
	}

	/** True when no worker thread started during this test runs (each request has had its answer) and the main looper has nothing due. */
	protected boolean workersDone() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!threadsBefore.contains(t) && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE)
				return false;
		return ShadowLooper.shadowMainLooper().isIdle();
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
