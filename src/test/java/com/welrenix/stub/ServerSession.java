package com.welrenix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.welrenix.mes.R;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * A JUnit rule for the tests: starts the MES server stand-in on a free port and points the app at it
 * through its own host/port setting; signIn(user) stores a session token and user name as the login does.
 */
public class ServerSession extends ExternalResource {

	/** The app's AsyncTasks run here one at a time, as AsyncTask.execute runs them on a device, so settle() can wait for them. */
	private static final ThreadPoolExecutor TASKS = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

	public MesServer server;
	public Context context;

	@Override
	protected void before() throws Throwable {
		// FileProvider caches the storage roots it found in a static map: an earlier test's storage otherwise
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		server = new MesServer();
		int port = server.start(0);
		context = RuntimeEnvironment.getApplication();
		SharedPrefsUtil.setIP(context, "127.0.0.1");
		SharedPrefsUtil.setPortNumber(context, String.valueOf(port));
	}

	@Override
	protected void after() {
		try {
			server.shutdown();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String signIn(String user) {
		String token = server.issueToken(user);
		SharedPrefsUtil.setToken(token, context);
		SharedPrefsUtil.setUserName(user, context);
		return token;
	}

	/** Lets background tasks end and runs what they posted to the main thread (one second at least, until the tasks are done). */
	public static void settle() {
		for (int i = 0; i < 50 || (i < 1500 && (TASKS.getActiveCount() > 0 || !TASKS.getQueue().isEmpty())); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the work units of these names in the drawer's work-unit list and confirms, as a worker does. */
	public static void chooseWorkUnits(Activity drawer, String... names) {
		ListView units = drawer.findViewById(R.id.lv_resources);
		for (int i = 0; i < units.getAdapter().getCount(); i++) {
			if (Arrays.asList(names).contains(((List<?>) units.getAdapter().getItem(i)).get(1))) {
				units.performItemClick(units.getChildAt(i), i, i);
			}
		}
		shadowOf(drawer).clickMenuItem(R.id.action_selected_resource_ok);
		settle();
	}

	/** The ids of the operations the drawer's operation list shows, in its order. */
	public static List<String> shownOperationIDs(Activity drawer) {
		ListAdapter rows = ((ListView) drawer.findViewById(R.id.lv_operations)).getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((List<?>) rows.getItem(i)).get(0).toString());
		}
		return ids;
	}
}
