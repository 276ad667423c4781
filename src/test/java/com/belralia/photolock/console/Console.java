/*
 * Runs the app under Robolectric as an interactive console, acting as the Android host. open()
 * resets state, grants permissions and launches the launcher activity; each command line then goes
 * through step(), which applies the command to the top activity's windows, calls settle() to carry
 * out whatever the app queued, and calls printScreen(). settle() and the command methods share the
 * activity stack (last entry is the top), the pending result requests keyed by launched activity,
 * the per-activity window visibility and the running services by component. open() must run before
 * any command because it sets app and hostThreads. Tests use the buffering constructor and read
 * output back through start() and exec().
 */
package com.belralia.photolock.console;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.akimi.AdManager;
import android.akimi.appoffer.DownloadManager;
import com.belralia.photolock.task.SdScanTask;
import com.belralia.photolock.util.StorageUtil;
import java.io.ByteArrayOutputStream;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, played by Robolectric: starts the app at its launcher activity, launches the
 * activities and services that the app starts, and runs the user's commands from standard input,
 * printing the screen after each. Run with {@code ./run [sdcard-folder]}; skipped in {@code mvn test}.
 */
public class Console {
	/**
	 * Printed by command() for any first word it does not recognise, so an unknown word or "help"
	 * shows the syntax.
	 */
	static final String HELP = "commands: click ID | longclick ID | touch ID | type ID TEXT | tap [LIST_ID] POS | longtap [LIST_ID] POS\n"
			+ "  back | dialog positive|negative|neutral|ID | notification N | installed PACKAGE | unmount | mount | wait [SECONDS] | scrad MODE | restart | screen | quit";
	/**
	 * This is a floor on how long a wait can last, not a cap on the request. "wait 2" returns
	 * after about 2000 ms once the app is quiet, but can run up to 10000 ms while work continues.
	 * "wait 30" raises the limit to 30000 ms.
	 */
	static final long WAIT_LIMIT_MS = 10000;

	/**
	 * Only the buffering constructor's stream writes here, and taken() drains it. With the
	 * standard-output constructor it stays empty, so start() returns an empty string.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream out;
	/**
	 * Static, so the server outlives a Console instance; serve() stops the previous one before
	 * binding port 80 again.
	 */
	private static AdServer server;
	/**
	 * Bottom first; the last controller is the shown activity. Entries are removed only by
	 * dropFinishedActivity, the singleTask branch of launch, and restart.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Keyed by the activity that was started for a result. Holds the caller and request code until
	 * dropFinishedActivity delivers them.
	 */
	private final Map<Activity, Request> results = new HashMap<>();
	/**
	 * The last visibility dispatched to each activity's views, so showWindows dispatches only when
	 * it changes.
	 */
	private final Map<Activity, Boolean> windowShown = new HashMap<>();
	/**
	 * One controller per component: a second start of a running service reuses it and only calls
	 * onStartCommand again.
	 */
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
	private Application app;
	/**
	 * Threads alive just before the app is launched; appThreadsBusy counts only threads outside
	 * this set.
	 */
	private Set<Thread> hostThreads;
	/**
	 * How many toasts have already been reported, so a toast is printed once, on the first screen
	 * after the count grows.
	 */
	private int toastsSeen;
	/**
	 * Shared by all services and pre-incremented, so the first start gets id 1 and each later
	 * start a higher one.
	 */
	private int startId;

	public Console() {
		// Autoflush on the standard-output descriptor makes each printed line appear at once in
		// the terminal.
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	}

	/** For tests: a console whose screen goes to {@link #exec} instead of standard output. */
	public Console(boolean keep) {
		out = new PrintStream(printed, true, StandardCharsets.UTF_8);
	}

	/** Runs the console outside Maven, so that it reads this terminal: {@code Console [sdcard-folder | none]}. */
	public static void main(String[] args) {
		// The property lets the Assume check in run() pass; the optional folder argument is read
		// back by run() as "sdcard".
		System.setProperty("console", "true");
		if (args.length > 0) System.setProperty("sdcard", args[0]);
		// JUnitCore runs Main under RobolectricTestRunner, which sets up the Android environment.
		// The exit status is 0 only when JUnit reports success.
		Result result = new JUnitCore().run(Main.class);
		for (Failure failure : result.getFailures()) failure.getException().printStackTrace();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** JUnit takes a test class with one constructor only, so the console runs as this class's test. */
	@RunWith(RobolectricTestRunner.class)
	@LazyApplication(LazyApplication.LazyLoad.ON)
	public static class Main {
		@Test
		public void run() throws Exception {
			new Console().run();
		}
	}

	public void run() throws Exception {
		// Without -Dconsole=true, for example under mvn test, the test is skipped instead of
		// blocking on standard input.
		Assume.assumeTrue("the console runs only with -Dconsole=true", Boolean.getBoolean("console"));
		try {
			// AdServer.start wraps a bind failure in a RuntimeException. It is caught here, server
			// stays as it was, and the app talks to whatever already listens on port 80.
			serve(new File("stubs/server/data"));
		} catch (Exception e) {
			out.println("ad server: port 80 is busy (" + e.getMessage() + "); using the one already running");
		}
		try {
			String sd = System.getProperty("sdcard");
			// Unset gives a fresh temporary folder, mounted; "none" gives a temporary folder,
			// unmounted; any other value is used as the folder, mounted.
			start(sd != null && !sd.equals("none") ? new File(sd) : null, !"none".equals(sd));
			commands();
		} finally {
			// Because the field is static, this also stops a server started earlier by another
			// serve() call.
			if (server != null) server.stop();
		}
	}

	/** Starts (or restarts) the ad-server stand-in on port 80 with the given data folder. */
	public static AdServer serve(File data) {
		// The old server must release port 80 before the new one can bind it.
		if (server != null) server.stop();
		return server = AdServer.start(80, data);
	}

	/**
	 * Starts the app at its launcher activity as a new process would: the SD card is the folder given
	 * (or a fresh temporary one), mounted or not, the manifest's permissions granted.
	 */
	public String start(File sdcard, boolean mounted) throws Exception {
		open(sdcard, mounted);
		// The first screen is printed before returning, so start() returns it when output is
		// buffered.
		printScreen();
		return taken();
	}

	private void open(File sdcard, boolean mounted) throws Exception {
		if (sdcard == null) sdcard = Files.createTempDirectory("sdcard").toFile();
		// A folder given on the command line may not exist yet.
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
		out.println("sd card: " + sdcard.getAbsolutePath() + " (" + Environment.getExternalStorageState() + ")");
		// A new process: the app's singletons from an earlier start in this JVM go.
		for (Class<?> c : new Class<?>[] {AdManager.class, DownloadManager.class, SdScanTask.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		StorageUtil.getExternalStoragePath();
		// Taken before the app starts, so threads the app creates later are the ones waitForWork
		// watches.
		hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
		// With LazyApplication on, the first call creates the Application, after the SD card and
		// singletons are set up.
		app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted, so permission checks in the app
		// succeed.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// -1 means the start is not for a result, so no Request is recorded.
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		// Runs the follow-up starts the launcher activity makes while it comes up.
		settle();
	}

	/** The app's process ends as Android ends it (its activities and services destroyed), and the app starts again with its data and SD card kept. */
	private void restart() throws Exception {
		// Destroys from the top down. Only the top activity is resumed and needs pause and stop;
		// launch has already stopped every lower one.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i == stack.size() - 1) stack.get(i).pause().stop();
			stack.get(i).destroy();
		}
		for (ServiceController<? extends Service> c : services.values()) c.destroy();
		stack.clear();
		results.clear();
		windowShown.clear();
		services.clear();
		// Reopens with the same folder and the current mount state, so an unmount done earlier
		// survives the restart.
		open(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}

	/** For tests: runs the commands as typed, and gives back what the console printed. */
	public String exec(String... lines) throws Exception {
		// Each line gets the full step: the command, settle(), and the screen print.
		for (String line : lines) step(line);
		return taken();
	}

	private String taken() {
		String s = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return s;
	}

	public Activity top() {
		if (stack.isEmpty()) throw new IllegalStateException("no activity is shown");
		return stack.get(stack.size() - 1).get();
	}

	private void commands() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// The loop ends on "quit" or at end of input.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) step(line);
	}

	private void step(String line) {
		// The limit of 3 keeps the rest of the line as one word. "type name hello world" gives the
		// text "hello world"; "tap list 3" gives three words and "tap 3" two.
		String[] words = line.trim().split("\\s+", 3);
		// A blank line splits to one empty word. Blank lines and "#" lines are skipped without an
		// echo or a screen.
		if (words[0].isEmpty() || words[0].startsWith("#")) return;
		out.println("> " + line.trim());
		try {
			command(words);
		} catch (Exception e) {
			report(e);
		}
		// A separate try makes sure the screen is still settled and printed after a command fails.
		try {
			settle();
			printScreen();
		} catch (Exception e) {
			report(e);
		}
	}

	/** The console's own refusals in one line; the app's exceptions with their stack. */
	private void report(Exception e) {
		// Refusals thrown directly by this class, including a missing word's index error raised in
		// command(), print as one line. A bad number, thrown inside Integer.parseInt, prints with
		// its stack.
		if (e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().equals(Console.class.getName())) out.println("error: " + e.getMessage());
		else e.printStackTrace(out);
	}

	private void command(String[] w) throws Exception {
		switch (w[0]) {
			case "click": find(w[1]).performClick(); break;
			case "longclick": find(w[1]).performLongClick(); break;
			case "touch": touch(find(w[1])); break;
			// Sets the text directly, with no key events. Without a TEXT word the field is
			// cleared.
			case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
			case "tap": case "longtap": tap(w); break;
			case "back": back(); break;
			case "dialog": pressDialog(w[1]); break;
			case "notification": notification(Integer.parseInt(w[1])); break;
			case "installed": packageAdded(w[1]); break;
			// Only the storage state changes; no media broadcast is sent to the app.
			case "unmount": ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); break;
			case "mount": ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); break;
			// Without SECONDS the minimum is 0, but the wait still runs until the app is quiet or
			// the limit passes.
			case "wait": waitForWork(w.length > 1 ? Double.parseDouble(w[1]) : 0); break;
			case "scrad": scrAd(Integer.parseInt(w[1])); break;
			case "restart": restart(); break;
			// Does nothing, because step() prints the screen after every command.
			case "screen": break;
			default: out.println(HELP);
		}
	}

	// ---- the host's part: activities, services, results

	/** Idles the main looper and does what the app asked of its host, until it asks nothing more. */
	private void settle() throws Exception {
		ShadowApplication host = shadowOf(app);
		// Handles at most one request per round, in this priority: activity start, service start,
		// service stop, finished activity, self-stopped service. The 100-round cap stops an app
		// that keeps starting things.
		for (int round = 0; round < 100; round++) {
			// Runs before idling, so visibility changes from the previous round's launch reach the
			// views before their posted work runs.
			showWindows();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = host.getNextStartedActivity();
			if (intent != null) {
				// Robolectric records a start for result in both queues with the same Intent
				// object. Identity tells the two kinds apart, and the matching entry is popped so
				// it cannot pair with a later start.
				IntentForResult forResult = host.peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent == intent) host.getNextStartedActivityForResult();
				launch(intent, forResult != null && forResult.intent == intent ? forResult.requestCode : -1);
			} else if ((intent = host.getNextStartedService()) != null) {
				startService(intent);
			} else if ((intent = host.getNextStoppedService()) != null) {
				stopService(intent.getComponent());
			} else if (!dropFinishedActivity() && !dropStoppedService()) {
				return;
			}
		}
	}

	/** The window manager's part: tells the views that the top activity's window is shown and the others are hidden. */
	private void showWindows() {
		for (ActivityController<? extends Activity> c : stack) {
			// peekDecorView is null before content is set. The put is then skipped too, so the
			// first dispatch happens once a decor view exists.
			View decor = c.get().getWindow().peekDecorView();
			boolean shown = c == stack.get(stack.size() - 1) && !c.get().isFinishing();
			// put returns the previous Boolean, null the first time. Boolean.valueOf returns the
			// cached TRUE or FALSE, so the reference test detects a change, including the first
			// one.
			if (decor != null && windowShown.put(c.get(), shown) != Boolean.valueOf(shown)) decor.dispatchWindowVisibilityChanged(shown ? View.VISIBLE : View.GONE);
		}
	}

	/** Starts one of the app's own activities, or prints an intent meant for another app. */
	private void launch(Intent intent, int requestCode) throws Exception {
		ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
		// Only activities of the app's own package are launched; an unresolved intent counts as
		// another app's.
		ActivityInfo info = own(resolved == null ? null : resolved.activityInfo);
		if (info == null) {
			out.println("[intent for another app, not run] " + describe(intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
			return;
		}
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The FLAG_ACTIVITY_SINGLE_TOP flag, a singleTop activity and a singleTask activity all
		// reuse an instance that is already on top.
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		for (ActivityController<? extends Activity> c : stack) {
			// Only live instances of the target class can be reused.
			if (!c.get().getClass().getName().equals(info.name) || c.get().isFinishing()) continue;
			if (c == top && singleTop) {
				c.newIntent(intent);
				return;
			}
			// The activities above the reused one are destroyed and their pending result requests
			// are removed without any callback. Only the former top needs stopping; the others
			// were already stopped.
			if (c != top && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				// singleTask: the activities above it finish, it gets the intent, and it comes back
				top.pause();
				c.newIntent(intent);
				c.restart().resume();
				// Pops from the top until the reused controller is last; the removal runs after
				// each body.
				for (ActivityController<? extends Activity> above; (above = stack.get(stack.size() - 1)) != c; stack.remove(above)) {
					if (above == top) above.stop();
					above.destroy();
					results.remove(above.get());
				}
				return;
			}
			// Moves the existing instance to the top. The former top is stopped but stays on the
			// stack.
			if (c != top && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
				top.pause().stop();
				stack.remove(c);
				stack.add(c);
				c.newIntent(intent);
				c.restart().resume();
				return;
			}
		}
		// Matches Android's order: pause the old top, create and resume the new activity, then
		// stop the old one.
		if (top != null) top.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
		stack.add(c);
		// Recorded only when there is a caller and requestCode is 0 or more. It is keyed by the
		// new activity so dropFinishedActivity can find it.
		if (requestCode >= 0 && top != null) results.put(c.get(), new Request(top.get(), requestCode));
		c.create();
		// An activity that finished in onCreate stays on the stack until a later settle round
		// destroys it.
		if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible(); // finish() in onCreate ends it there, as on Android
		if (top != null) top.stop();
	}

	/** Destroys one finished activity; brings back the one below it, with its result if it asked for one. */
	private boolean dropFinishedActivity() {
		// Scans from the top and handles only the first finishing activity per call; settle()
		// calls it again for the rest.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing()) continue;
			boolean wasTop = i == stack.size() - 1;
			// Only the top activity was resumed. Lower ones were stopped when something was
			// launched over them.
			if (wasTop) c.pause().stop();
			c.destroy();
			stack.remove(i);
			Request request = results.remove(c.get());
			// The code and data the activity set with setResult go to the caller, but only if the
			// caller is still alive.
			if (request != null && !request.caller.isFinishing()) {
				shadowOf(request.caller).callOnActivityResult(request.code, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
			}
			// The result is delivered before the next activity resumes, as on Android. A finishing
			// activity that becomes top is not resumed; the next round drops it.
			if (wasTop && !stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).restart().resume();
			return true;
		}
		return false;
	}

	/** What the system sends once a package is installed: PACKAGE_ADDED, to the receivers of the app's manifest. */
	private void packageAdded(String packageName) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Creates a new receiver with its no-arg constructor for each delivery and calls onReceive
		// synchronously on this thread.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			if (own(r.activityInfo) == null) continue;
			out.println("[broadcast PACKAGE_ADDED package:" + packageName + " to " + r.activityInfo.name + "]");
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getConstructor().newInstance()).onReceive(app, intent);
		}
	}

	private void startService(Intent intent) throws Exception {
		ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
		ComponentInfo info = own(resolved == null ? null : resolved.serviceInfo);
		if (info == null) {
			out.println("[service intent for another app, not run] " + describe(intent));
			return;
		}
		ComponentName name = new ComponentName(info.packageName, info.name);
		ServiceController<? extends Service> c = services.get(name);
		if (c == null) {
			// A new service is created only on its first start; later starts reuse its controller.
			c = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create();
			services.put(name, c);
		}
		// The flags argument is always 0.
		c.withIntent(intent).startCommand(0, ++startId);
	}

	private void stopService(ComponentName name) {
		// Stopping a component that is not running does nothing.
		ServiceController<? extends Service> c = services.remove(name);
		if (c != null) c.destroy();
	}

	private boolean dropStoppedService() {
		for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : services.entrySet()) {
			if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
				// Returns right after one stop. stopService removes from the map being iterated,
				// so continuing the loop would be unsafe.
				stopService(e.getKey());
				return true;
			}
		}
		return false;
	}

	private <T extends ComponentInfo> T own(T info) {
		return info != null && info.packageName.equals(app.getPackageName()) ? info : null;
	}

	private static String describe(Intent intent) {
		// Builds the action (or "null"), then data, type, component and extras. An Intent extra is
		// described recursively inside brackets.
		if (intent == null) return "null";
		StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) s.append(" ").append(intent.getData());
		if (intent.getType() != null) s.append(" type=").append(intent.getType());
		if (intent.getComponent() != null) s.append(" component=").append(intent.getComponent().flattenToShortString());
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				s.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		}
		return s.toString();
	}

	// ---- the user's commands

	/** The shown windows of the screen, bottom first: the top activity's, then its dialogs and popups. */
	private List<View> windows() throws Exception {
		// WindowManagerGlobal's private mViews lists the root view of every added window in the
		// order they were added. Copying it walks a snapshot.
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> shown = new ArrayList<>();
		Activity top = top();
		for (View root : new ArrayList<View>((List<View>) views.get(global))) {
			// Keeps visible roots that belong to the top activity: its own decor view, plus
			// dialogs and popups whose context resolves to it. Windows of lower activities are
			// left out.
			if (root.getVisibility() == View.VISIBLE && (root == top.getWindow().getDecorView() || activityOf(root.getContext()) == top)) shown.add(root);
		}
		return shown;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	/** Finds a view by its id name (or, for a view without one, its text; ID#N: the N-th such view, from 0), in the topmost window that holds it. */
	private View find(String idName) throws Exception {
		// "ok#1" searches for name "ok" and skips one match. A new counter is made for each
		// window, so N counts within one window only, not across windows.
		String[] nameAt = idName.split("#");
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = findIn(windows.get(i), nameAt[0], new int[] {nameAt.length > 1 ? Integer.parseInt(nameAt[1]) : 0});
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view with id " + idName + " on the screen");
	}

	private View findIn(View v, String idName, int[] skip) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Post-decrement: with skip 1, the first match brings the counter to 0 and is passed over,
		// and the second match returns. The shared array keeps counting through the depth-first
		// walk. Text is used only for views without an id.
		if ((idName.equals(idName(v)) || idName(v) == null && v instanceof TextView && idName.equals(((TextView) v).getText().toString().trim())) && skip[0]-- == 0) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findIn(((ViewGroup) v).getChildAt(i), idName, skip);
				if (found != null) return found;
			}
		}
		return null;
	}

	private String idName(View v) {
		// A view without an id has no name; findIn may then match it by text.
		if (v.getId() == View.NO_ID) return null;
		try {
			String name = v.getResources().getResourceEntryName(v.getId());
			// Framework ids get an "android:" prefix so they are not confused with the app's own
			// names. An id with no resource entry throws a RuntimeException and gives null.
			return "android".equals(v.getResources().getResourcePackageName(v.getId())) ? "android:" + name : name;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A real touch: a press and a release at the middle of the view, dispatched from its window's root. */
	private void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre in window coordinates, which is what the root view expects for dispatch.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
			// Dispatching from the root lets parent views intercept the touch as they would on a
			// device.
			v.getRootView().dispatchTouchEvent(event);
			event.recycle();
			// Advancing the clock 50 ms after each event runs work the views post, such as the
			// click a View posts on release.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/** {@code tap [LIST_ID] POS}: an item click (or long click) on the list or grid, as its touch would give. */
	private void tap(String[] w) throws Exception {
		// With three words the second names the list; a non-list view there fails the cast. With
		// two words the first list in the topmost window is used.
		AdapterView<?> list = w.length > 2 ? (AdapterView<?>) find(w[1]) : firstList(windows());
		if (list == null) throw new IllegalArgumentException("no list on the screen");
		int position = Integer.parseInt(w[w.length - 1]);
		// Child index is position minus the first visible position: first visible 5, position 7
		// gives child 2. A position that is not laid out gets a fresh view from the adapter.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		if (item == null) item = list.getAdapter().getView(position, null, list);
		long id = list.getAdapter().getItemId(position);
		if (w[0].equals("tap")) {
			list.performItemClick(item, position, id);
		} else if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, item, position, id);
		}
	}

	private AdapterView<?> firstList(List<View> windows) {
		// Windows are searched from the top down.
		for (int i = windows.size() - 1; i >= 0; i--) {
			AdapterView<?> list = firstListIn(windows.get(i));
			if (list != null) return list;
		}
		return null;
	}

	private AdapterView<?> firstListIn(View v) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Does not look inside a list for a nested list.
		if (v instanceof AdapterView) return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> list = firstListIn(((ViewGroup) v).getChildAt(i));
			if (list != null) return list;
		}
		return null;
	}

	private Dialog shownDialog() {
		// Only the most recently created dialog is considered, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Back goes to the shown dialog, else to the activity. */
	private void back() {
		Dialog dialog = shownDialog();
		// Key down then up on the activity lets it handle back through its normal key handling.
		if (dialog != null) dialog.onBackPressed();
		else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
	}

	/** A screen-ad request as AdManager.requestScrAd makes it (the app sends mode 10), in the AService mode given. */
	private void scrAd(int mode) {
		AdManager.getInstance(app).requestScrAd(top());
		// requestScrAd is expected to queue a service start. That intent is taken off the queue
		// and started again with the given mode, so settle runs the copy with the chosen mode.
		app.startService(shadowOf(app).getNextStartedService().putExtra("mode", mode));
	}

	private void pressDialog(String button) throws Exception {
		Dialog dialog = shownDialog();
		if (dialog == null) throw new IllegalStateException("no dialog is shown");
		// The three button constants are negative, so 0 marks any other word, which is then looked
		// up as an id or text inside the dialog.
		int which = button.equals("positive") ? AlertDialog.BUTTON_POSITIVE : button.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
				: button.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
		View v = which != 0 && dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : findIn(dialog.getWindow().getDecorView(), button, new int[1]);
		// Also thrown when an AlertDialog lacks the named button, since getButton gives null.
		if (v == null) throw new IllegalArgumentException("the dialog has no " + button);
		v.performClick();
	}

	/** Opens a notification as the status bar would: sends its content intent, and clears it if it auto-cancels. */
	private void notification(int id) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(manager).getNotification(id);
		if (n == null || n.contentIntent == null) throw new IllegalArgumentException("no notification " + id + " with an intent");
		ShadowPendingIntent pending = shadowOf(n.contentIntent);
		// An activity intent goes through launch so this host starts it; any other intent is sent,
		// and settle handles a service start it queues.
		if (pending.isActivityIntent()) launch(pending.getSavedIntent(), -1);
		else n.contentIntent.send();
		if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(id);
	}

	/**
	 * Lets background work finish: idles the main looper, with its clock following real time, while
	 * the app's threads run; ends when all is quiet (and at least the given seconds passed), or after 10 s.
	 */
	private void waitForWork(double seconds) throws Exception {
		// Wall-clock time. Each poll advances the looper's clock by the real time elapsed, so
		// delayed messages run on schedule while background threads work.
		long start = System.currentTimeMillis(), last = start;
		int quiet = 0;
		while (System.currentTimeMillis() - start < Math.max(WAIT_LIMIT_MS, (long) (seconds * 1000))) {
			Thread.sleep(50);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
			last = now;
			settle();
			boolean busy = appThreadsBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			// Four quiet polls in a row, about 200 ms, count as settled, and the requested seconds
			// must also have passed. "wait 1" returns no sooner than 1000 ms.
			if (quiet >= 4 && now - start >= seconds * 1000) return;
		}
		out.println("(still busy after the time limit)");
	}

	/** True while a thread started after the console is running or sleeping (not parked in a pool or a looper). */
	private boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			// The polling thread itself is always running, so it is excluded.
			if (hostThreads.contains(t) || t == Thread.currentThread()) continue;
			String stack = Arrays.toString(e.getValue());
			// Pool workers waiting for a task, and threads whose stack shows the JDK HTTP server
			// serving AdServer, are idle for this purpose.
			if (stack.contains("ThreadPoolExecutor.getTask") || stack.contains("httpserver")) continue;
			// A thread waiting on a lock or a queue counts as idle; only runnable or sleeping
			// threads count as busy.
			if (t.getState() == Thread.State.RUNNABLE || stack.contains("Thread.sleep")) return true;
		}
		return false;
	}

	// ---- the screen

	private void printScreen() throws Exception {
		if (stack.isEmpty()) {
			out.println("== (no activity: the app has closed)");
		} else {
			out.println("== " + top().getClass().getName());
			Dialog dialog = shownDialog();
			// Windows print bottom first. Only the dialog and other extra windows get a heading;
			// the activity's own decor is printed without one.
			for (View root : windows()) {
				if (dialog != null && root == dialog.getWindow().getDecorView()) {
					out.println("dialog " + dialog.getClass().getSimpleName() + buttons(dialog) + ":");
				} else if (root != top().getWindow().getDecorView()) {
					out.println("window " + root.getClass().getSimpleName() + ":");
				}
				printView(root, 1);
			}
		}
		// Only the latest toast's text is printed, even if several toasts appeared since the last
		// screen.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every active notification is listed on every screen, not only new ones.
		for (StatusBarNotification s : shadowOf(manager).getActiveNotifications()) {
			Notification n = s.getNotification();
			List<String> texts = new ArrayList<>();
			for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
				if (n.extras.getCharSequence(key) != null) texts.add("\"" + n.extras.getCharSequence(key) + "\"");
			}
			// With no title or text extras, a custom RemoteViews layout is inflated so its texts
			// can be shown.
			if (texts.isEmpty() && n.contentView != null) texts(n.contentView.apply(app, null), texts);
			if (n.tickerText != null) texts.add("ticker \"" + n.tickerText + "\"");
			out.println("notification " + s.getId() + ": " + String.join(" | ", texts));
		}
	}

	private static String buttons(Dialog dialog) {
		if (!(dialog instanceof AlertDialog)) return "";
		String s = "";
		String[] names = {"positive", "negative", "neutral"};
		int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		for (int i = 0; i < 3; i++) {
			View b = ((AlertDialog) dialog).getButton(which[i]);
			// Hidden buttons are left out, so only usable buttons are listed.
			if (b != null && b.getVisibility() == View.VISIBLE) s += " " + names[i] + "=\"" + ((TextView) b).getText() + "\"";
		}
		return s;
	}

	/** Prints a visible view that has an id of the app, or text; lists and grids with their items. */
	private void printView(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = idName(v);
		String text = text(v);
		// A view with only a framework id, such as the content frame, is not printed. Its children
		// stay at the same depth, so layout wrappers add no indentation.
		boolean shown = (id != null && !id.startsWith("android:")) || text != null || v instanceof AdapterView;
		if (shown) {
			out.println("  ".repeat(depth) + (id == null ? "-" : id) + " " + v.getClass().getSimpleName() + (text == null ? "" : " " + text)
					+ (v.isEnabled() ? "" : " (disabled)"));
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// The count covers every adapter item. Only the children currently laid out are
			// printed, numbered by adapter position.
			out.println("  ".repeat(depth + 1) + list.getCount() + " items");
			for (int i = 0; i < list.getChildCount(); i++) {
				out.println("  ".repeat(depth + 1) + "[" + (list.getFirstVisiblePosition() + i) + "] " + String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printView(((ViewGroup) v).getChildAt(i), shown ? depth + 1 : depth);
		}
	}

	private static String text(View v) {
		if (!(v instanceof TextView)) return null;
		String text = "\"" + ((TextView) v).getText() + "\"";
		// CompoundButton is checked first, so an unchecked box with no label still prints as [ ]
		// "".
		if (v instanceof CompoundButton) return (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
		// Empty text is kept only for fields and buttons, so they still appear; any other empty
		// TextView gives null.
		if (((TextView) v).getText().length() == 0) return v instanceof EditText || v instanceof Button ? text : null;
		return text;
	}

	private List<String> texts(View v, List<String> into) {
		if (v.getVisibility() != View.VISIBLE) return into;
		String text = text(v);
		if (text != null) into.add(text);
		else if (idName(v) != null && !(v instanceof ViewGroup)) into.add(idName(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	/**
	 * Pairs the activity that asked for a result with its request code until the launched activity
	 * finishes.
	 */
	private static final class Request {
		final Activity caller;
		final int code;

		Request(Activity caller, int code) {
			this.caller = caller;
			this.code = code;
		}
	}
}
