// The start driver: it does the host's part (here Robolectric stands in for the phone). It starts the
// stand-in server, launches the manifest's LAUNCHER activity as a phone would, follows it to the screen
// it opens, prints that screen's name and visible texts and writes a PNG screenshot to target/screens/.
// -Dactions="tap:<view id>,text:<view id>=<value>,shake,back" does the same after each action.
// Run: mvn -q test -Dtest=Start -Dactions=...  (README)
package stub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	private int step;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	@Test
	public void run() throws Exception {
		StubServer.get();
		// frames run only as settle() moves the clock, so a looping animation cannot hold a step forever
		ShadowChoreographer.setPaused(true);
		shadowOf(sensors()).addSensor(accelerometer);
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		show("start");
		String actions = System.getProperty("actions", "");
		for (String action : actions.split(",")) {
			if (action.trim().length() > 0) {
				act(action.trim());
				show(action.trim());
			}
		}
	}

	private void open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(c, intent).setup());
		settle();
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** Lets the app's threads and timers run, then follows a started screen or a finished one. */
	private void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		Intent next = shadowOf(top()).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null) {
			open(next);
		} else if (top().isFinishing() && stack.size() > 1) {
			stack.pop().pause().stop().destroy();
			stack.peek().restart().resume();
			settle();
		}
	}

	/** The dialog showing over the top screen, or null. */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c == top() ? d : null;
	}

	private void act(String action) throws Exception {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		if (action.equals("back")) {
			if (root != top().getWindow().getDecorView()) {
				dialog.onBackPressed();
			} else {
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (action.equals("shake")) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 20, 0, 9.8f }).setTimestamp(System.nanoTime()).build());
		} else {
			String[] kv = action.substring(action.indexOf(':') + 1).split("=", 2);
			int id = app.getResources().getIdentifier(kv[0], "id", app.getPackageName());
			View v = root.findViewById(id);
			if (v == null) {
				v = top().getWindow().getDecorView().findViewById(id);
			}
			if (v == null) {
				throw new IllegalArgumentException("no view " + kv[0] + " on this screen");
			}
			if (action.startsWith("text:")) {
				((EditText) v).setText(kv[1]);
			} else {
				v.performClick();
			}
		}
		settle();
	}

	/** Prints the screen's name and visible texts and writes its screenshot. */
	private void show(String after) throws Exception {
		Activity a = top();
		System.out.println("== after " + after + ": " + a.getClass().getName());
		View decor = a.getWindow().getDecorView();
		texts(decor);
		Dialog dialog = dialog();
		View over = dialog != null ? dialog.getWindow().getDecorView() : null;
		if (over != null) {
			System.out.println("   dialog:");
			texts(over);
		}
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		decor.draw(canvas);
		if (over != null) {
			canvas.translate((w - over.getWidth()) / 2, (h - over.getHeight()) / 2);
			over.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + png.getPath());
	}

	private static void texts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println("   [" + id + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
