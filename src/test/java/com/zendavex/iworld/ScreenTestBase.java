/*
 * Base for the screen tests. Before each test it makes sure the account server is listening on
 * this machine and clears Session's static sSession, so no session carries over between tests.
 * start runs an activity through its full start-up with Robolectric, and next follows the intent
 * that an earlier screen started. click, text, idle and waitFor drive the main looper and read the
 * screens. The Gallery provider and pick answer the camera screen's gallery request with one image
 * path, and image and file make the image files for such tests.
 */
package com.zendavex.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import accountserver.AccountServer;
import com.zendavex.iworld.adapi.Session;
import com.zendavex.iworld.utils.PathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as the system would, with the account stand-in on this machine and a new session. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * Static, so the server is started only once for the tests that share this class.
	 */
	static boolean serverStarted;
	/**
	 * Counts the emails made by newEmail, so that two of them differ even when nanoTime repeats.
	 */
	static int accounts;
	Application app;
	/**
	 * Every screen started in this test, kept so that next can destroy the ones that finished.
	 */
	final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void newSession() throws Exception {
		if (!serverStarted) {
			try {
				// If the port is already bound, the IOException is ignored and the server that is
				// already listening there answers instead.
				AccountServer.start(AccountServer.PORT);
			} catch (IOException alreadyRunning) {
			}
			serverStarted = true;
		}
		// sSession is private and static, so reflection resets it to null, and each test begins
		// with no session left from an earlier one.
		java.lang.reflect.Field session = Session.class.getDeclaredField("sSession");
		session.setAccessible(true);
		session.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	void imperial() {
		// commit() writes at once, so a screen started right after reads the new unit.
		app.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).edit().putBoolean("Metric", false).commit();
	}

	static String newEmail() {
		return "user" + System.nanoTime() + "-" + ++accounts + "@example.com";
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, as
		// the system would when showing it.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/** Destroys the screens that finished, then starts the one that was asked for last, of this type. */
	<T extends Activity> T next(Class<T> type) {
		// Finished screens are destroyed first, so their pause, stop and destroy run as they would
		// when the system moves on; screens already destroyed are skipped.
		for (ActivityController<?> screen : screens)
			if (screen.get().isFinishing() && !screen.get().isDestroyed())
				screen.pause().stop().destroy();
		// Takes the oldest started intent not yet taken, so calls to next must follow the order
		// the screens were started in; with none left it is null and the next line throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Only an intent naming its class passes; an implicit intent has no component.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static byte[] image(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank ARGB bitmap compressed to a JPEG at quality 90 gives real image bytes that can
		// be decoded.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static File file(String name, byte[] data) throws IOException {
		// The file goes under PathUtil.getExternalPath(), and a file of the same name is
		// overwritten.
		File file = new File(PathUtil.getExternalPath(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/** The gallery's one image, whose file path the MediaStore DATA column gives; none without a path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that pick can set it before the provider is asked; null gives an empty cursor.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single DATA column; the cursor has one row when path is set and none otherwise.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null)
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			// Every URI is reported as a JPEG image.
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the image from the gallery that the camera screen's Gallery button asks for. */
	static void pick(ADCamera camera, File image) {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		Gallery.path = image == null ? null : image.getPath();
		click(camera, R.id.home_gallery_button);
		// The request that the Gallery button started for a result; receiveResult hands it back
		// with RESULT_OK and the image URI, as a picker would.
		Intent chooser = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		// Runs the work the result posted to the main looper before the test checks the screen.
		idle();
	}

	static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	static void click(View view) {
		// performClick is false when the view has no click listener, so a click on a view that
		// does nothing fails the test.
		assertTrue(view.performClick());
		idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs the main looper's tasks that are due now; delayed ones wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for what the session does off the main thread, running the main thread meanwhile. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 tries 10 ms apart, about 10 seconds, running the main looper between tries so
		// that callbacks posted from other threads reach the screen; the assert after the loop
		// fails the test if the condition never held.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
