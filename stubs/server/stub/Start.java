// The start driver: it does the host's part (here Robolectric stands in for the phone). It starts the
// stand-in server before the app is created, grants the permissions the manifest asks for, launches
// the manifest's LAUNCHER activity as a phone would, follows it to the screen it opens, prints that
// screen's name and visible texts (with its popup, web pages, video, the step's toasts and the intents
// handed to other apps) and writes a PNG screenshot to target/screens/.
// -Dactions="tap:<view id or text>,text:<view id>=<value>,item:<view id>=<n>,shake,back,..." does the
// same after each action; the README lists them all.
// Run: mvn -q test -Dtest=Start -Dactions=...  (README)
package stub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galsalia.tv.hntvt.framework.ADactivity;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.tools.MediaInput;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/** Screens started for a result, with the request that started them. */
	private final Map<Activity, Intent> forResult = new HashMap<Activity, Intent>();
	/** What the step handed to other apps; a picture request waits for pick:. */
	private final List<String> outside = new ArrayList<String>();
	private Intent pick;
	private Activity picker;
	private int step, toasts;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/** The server is up before the application is created (it reports its push id at creation). */
	@BeforeClass
	public static void server() {
		StubServer.get();
	}

	@Test
	public void run() throws Exception {
		// frames run only as settle() moves the clock, so a looping animation cannot hold a step forever
		ShadowChoreographer.setPaused(true);
		shadowOf(sensors()).addSensor(accelerometer);
		// the user allows what the app asks for
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		act("launch");
		show("start");
		String actions = System.getProperty("actions", "");
		for (String action : actions.split(",")) {
			if (action.trim().length() > 0) {
				act(action.trim());
				show(action.trim());
			}
		}
	}

	private void open(Intent intent, boolean result) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty() && top().isFinishing()) {
			close();
		} else if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(c, intent).setup());
		if (result) {
			forResult.put(top(), intent);
		}
		settle();
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** Moves the clock by steps of 100 ms, with sleep ms for the app's threads after each. */
	private static void run(int steps, int sleep) throws Exception {
		for (int i = 0; i < steps; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(sleep);
		}
	}

	/** Lets the app's threads and timers run, then follows a started screen or a finished one. */
	private void settle() throws Exception {
		run(30, 50);
		if (stack.isEmpty()) {
			return;
		}
		List<Intent> results = new ArrayList<Intent>();
		for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			results.add(r.intent);
		}
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			boolean result = results.removeIf(next::filterEquals);
			if (next.getComponent() != null) {
				open(next, result);
				return;
			}
			if (result) {
				pick = next;
				picker = top();
			}
			outside.add(Stream.of(next.getAction(), next.getData(), next.getType(), next.getExtras()).filter(Objects::nonNull)
					.map(String::valueOf).collect(Collectors.joining(" ")));
		}
		if (top().isFinishing()) {
			close();
			if (!stack.isEmpty()) {
				stack.peek().restart().resume();
				settle();
			}
		}
	}

	/** Closes the finished top screen and hands its result to the screen under it. */
	private void close() {
		Activity done = stack.pop().pause().stop().destroy().get();
		Intent request = forResult.remove(done);
		if (request != null && !stack.isEmpty()) {
			shadowOf(top()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
	}

	/** The newest dialog still showing over the top screen, or null. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == top()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static Context owner(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c;
	}

	/** The shown view with that id name, or else with that text, in the dialog or on the screen. */
	private View find(View root, String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		for (View r : new View[] { root, top().getWindow().getDecorView() }) {
			View v = shown(r, id, null);
			if (v == null) {
				v = shown(r, 0, name);
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + name + " on this screen");
	}

	private static View shown(View v, int id, String text) {
		if (!seen(v)) {
			return null;
		}
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		// a tab's text may carry a mark after it (the red dot of a hot tab)
		if (id != 0 && v.getId() == id || text != null && (t.equals(text) || t.startsWith(text + " "))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the view shows: a pager's pages beside the screen are not seen. */
	private static boolean seen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return v.isShown() && !(v.getWidth() > 0 && (at[0] >= v.getRootView().getWidth() || at[0] + v.getWidth() <= 0));
	}

	private void act(String action) throws Exception {
		String arg = action.substring(action.indexOf(':') + 1);
		String[] kv = arg.split("=", 2);
		if (action.startsWith("launch")) {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (action.equals("launch")) {
				// the app opened anew from its icon: the screens of the last time are gone
				for (boolean first = true; !stack.isEmpty(); first = false) {
					ActivityController<? extends Activity> c = stack.pop();
					(first && !c.get().isFinishing() ? c.pause().stop() : c).destroy();
				}
			} else {
				launch = new Intent(app, ADactivity.class).putExtra(ADactivity.ACTION_KEY, Integer.parseInt(arg));
			}
			open(launch, false);
			return;
		} else if (action.startsWith("segment:")) {
			Shake.segment(!arg.equals("off"), arg.equals("off") ? 0 : Integer.parseInt(arg));
		} else if (action.startsWith("version:")) {
			Home.latestVersion = Integer.parseInt(arg);
		} else if (action.startsWith("wait:")) {
			run(Integer.parseInt(arg) * 10, 100);
		} else if (stack.isEmpty()) {
			throw new IllegalStateException("the app is closed: launch it first");
		} else if (action.equals("shake")) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 20, 0, 9.8f }).setTimestamp(System.nanoTime()).build());
		} else if (action.startsWith("pick:")) {
			pick(new File(arg).getAbsoluteFile());
		} else {
			Dialog dialog = dialog();
			View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
			if (action.equals("back")) {
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					boolean platform = top().getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class;
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					// Robolectric's own Back finishes the screen past its finish(); a phone calls that finish()
					if (platform && top().isFinishing()) {
						shadowOf(top()).resetIsFinishing();
						top().finish();
					}
				}
			} else if (action.startsWith("text:")) {
				((EditText) find(root, kv[0])).setText(kv[1].replace("{sms}", String.valueOf(Account.lastSms)));
			} else if (action.startsWith("item:")) {
				View v = find(root, kv[0]);
				AdapterView<?> list = (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getAdapterView() : v);
				int n = Integer.parseInt(kv[1]) + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
				list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
			} else if (action.startsWith("pull:")) {
				pull((PullToRefreshBase<?>) find(root, kv[0]), kv[1].equals("up"));
			} else {
				View v = find(root, arg);
				if (v.getId() == app.getResources().getIdentifier(arg, "id", app.getPackageName())) {
					v.performClick();
				} else {
					// a finger on the text: the view under it that takes taps gets the tap
					int[] at = new int[2];
					v.getLocationInWindow(at);
					for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
						MotionEvent e = MotionEvent.obtain(0, 0, a, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
						v.getRootView().dispatchTouchEvent(e);
						e.recycle();
					}
				}
			}
		}
		settle();
	}

	/** Drags the list down at its top, or up at its end (scrolled there first), and lets go. */
	private static void pull(PullToRefreshBase<?> p, boolean up) throws Exception {
		AdapterView<?> list = (AdapterView<?>) p.getAdapterView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		run(3, 0);
		float y = p.getHeight() / 2f, dy = (up ? -200 : 200) * p.getResources().getDisplayMetrics().density;
		int[] moves = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < moves.length; i++) {
			MotionEvent e = MotionEvent.obtain(0, i * 50, moves[i], p.getWidth() / 2f, y + (i == 0 ? 0 : i == 1 ? dy / 2 : dy), 0);
			p.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Answers the picture request with f, as the gallery would, or records f into a recording going on. */
	private void pick(File f) throws Exception {
		if (!f.isFile()) {
			throw new IllegalArgumentException("no file " + f);
		}
		if (pick != null) {
			shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			pick = null;
			return;
		}
		for (Field field : top().getClass().getDeclaredFields()) {
			if (field.getType() == MediaInput.class) {
				MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(top(), field.getName()), "recorder");
				if (recorder != null) {
					Files.copy(f.toPath(), Paths.get(shadowOf(recorder).getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
					return;
				}
			}
		}
		throw new IllegalStateException("nothing on this screen asks for a picture or records");
	}

	/** Prints the screen's name and visible texts and writes its screenshot. */
	private void show(String after) throws Exception {
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			outside.add(0, "toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		if (stack.isEmpty()) {
			System.out.println("== after " + after + ": the app has closed");
			print();
			return;
		}
		Activity a = top();
		System.out.println("== after " + after + ": " + a.getClass().getName());
		View decor = a.getWindow().getDecorView();
		texts(decor);
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		decor.draw(canvas);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == a) {
			System.out.println("   popup:");
			View over = popup.getContentView().getRootView();
			texts(over);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) over.getLayoutParams();
			canvas.save();
			canvas.translate(lp.x, lp.y);
			over.draw(canvas);
			canvas.restore();
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("   dialog:");
			View over = dialog.getWindow().getDecorView();
			texts(over);
			canvas.translate((w - over.getWidth()) / 2, (h - over.getHeight()) / 2);
			over.draw(canvas);
		}
		print();
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + png.getPath());
	}

	/** The step's toasts and the intents handed to other apps. */
	private void print() {
		for (String line : outside) {
			System.out.println("   " + (line.startsWith("toast: ") ? line : "intent: " + line));
		}
		outside.clear();
	}

	private static void texts(View v) throws Exception {
		if (!seen(v)) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println("   [" + id + "] " + ((TextView) v).getText());
		}
		if (v instanceof VideoView) {
			System.out.println("   video: " + shadowOf((VideoView) v).getVideoURIString());
		}
		String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
		if (url != null) {
			// Robolectric draws no web page: the page is read from the stand-in, its tags dropped
			String page;
			try {
				page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				page = e.toString();
			}
			System.out.println("   web: " + url);
			System.out.println("   " + page.replaceAll("(?s)<(script|style|title).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
