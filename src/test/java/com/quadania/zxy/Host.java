package com.quadania.zxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.quadania.zxy.activity.MyActivity;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.http.response.UserObj;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ReplacementServer;

/**
 * What the device and the service give the app, for the tests and the start: the replacement
 * server, a location fix, media info for MediaPlayer.create, and waiting for answers.
 */
public class Host {

	/** Starts the replacement server once and points Urls.IP at it, unless zxy.ip is set. */
	public static String server() throws IOException {
		if (System.getProperty("zxy.ip") == null) {
			ReplacementServer s = ReplacementServer.start("127.0.0.1", 0, new File("stubs/server"));
			System.setProperty("zxy.ip", "http://127.0.0.1:" + s.getPort() + "/");
		}
		return System.getProperty("zxy.ip");
	}

	/** Gives the location service a fix. */
	public static void fix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	/** Lets MediaPlayer.create find every sound, each playing for durationMs. */
	public static void media(final int durationMs) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/**
	 * The microphone: every AudioRecord hears a square-wave tone of toneHz at amplitude 0x1E1E, in
	 * real time, and gets the periodic position notification after each second of it (the
	 * notification period the speech library sets), as the device's audio driver posts them.
	 */
	public static void microphone(int toneHz) {
		Map<AudioRecord, Microphone> sources = Collections.synchronizedMap(new WeakHashMap<>());
		ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new Microphone(r, toneHz)));
	}

	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		final AudioRecord record;
		final int rate;
		final int toneHz;
		final long begin = System.nanoTime();
		long frames;

		Microphone(AudioRecord record, int toneHz) {
			this.record = record;
			this.rate = record.getSampleRate();
			this.toneHz = toneHz;
		}

		short next() {
			long t = frames++;
			if (frames % rate == 0) {
				ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
						ClassParameter.from(Object.class, new WeakReference<AudioRecord>(record)),
						ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 0),
						ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
			}
			return (short) (t * toneHz * 2 / rate % 2 == 0 ? 0x1E1E : -0x1E1E);
		}

		void pace() {
			long due = begin + frames * 1000000000L / rate - System.nanoTime();
			try {
				Thread.sleep(Math.max(0, due / 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				data[offset + i] = next();
			}
			pace();
			return size;
		}

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i + 1 < size; i += 2) {
				short v = next();
				data[offset + i] = (byte) v;
				data[offset + i + 1] = (byte) (v >> 8);
			}
			pace();
			return size;
		}
	}

	private static final List<MyActivity> started = new ArrayList<MyActivity>();

	/** Launches the launcher activity, MyActivity, as Android does at the app's start. */
	public static ActivityController<MyActivity> start() {
		ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class).setup();
		started.add(app.get());
		return app;
	}

	/**
	 * Ends the poll timers of the apps started: a timer outlives its activity and would poll into
	 * the next test.
	 */
	public static void stop() {
		for (MyActivity my : started) {
			((Timer) ReflectionHelpers.getField(my, "timer")).cancel();
		}
		started.clear();
	}

	/** Runs the main looper until the condition holds: requests answer on it from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 10000);
	}

	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	private static long nextPhone = 13000000000L + System.currentTimeMillis() % 900000000L;

	/** A phone number no test has used yet: the server keeps its users while the JVM runs. */
	public static synchronized String phone() {
		return String.valueOf(nextPhone++);
	}

	/** Registers a user on the server and logs the app in as that user. */
	public static UserObj login(String phone, String pwd) throws IOException {
		String answer = call("admin_2/port/userAdd_port.php?hphone=" + phone + "&userpwd=" + pwd);
		JsonStrResponse r = new Gson().fromJson(answer, JsonStrResponse.class);
		UserObj user = JsonObjResponse.newInstance(UserObj.class, r).jsonObj;
		AppContext.getInstance().updateUser(r.data.toString(), user);
		return user;
	}

	/** Types text into the view of that id. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A touch on the view at (x, y), of a gesture that began at downTime. */
	public static void touch(View v, int action, long downTime, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The next activity the app started. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Places an order of that phone on the server; returns its id. */
	public static String placeOrder(String phone, String to) throws IOException {
		String answer = call("admin_2/port/indent_port.php?hphone=" + phone + "&start_name=S&end_name=" + to);
		return new Gson().fromJson(answer, JsonStrResponse.class).data.getAsJsonObject().get("indent_id").getAsString();
	}

	/** That phone's orders on the server, newest first. */
	public static OrderListObj orders(String phone) throws IOException {
		JsonStrResponse r = new Gson().fromJson(call("admin_2/port/myPage.php?phone=" + phone), JsonStrResponse.class);
		return JsonObjResponse.newInstance(OrderListObj.class, r).jsonObj;
	}

	/** A GET to the server, as the driver's program would make it; returns the answer. */
	public static String call(String pathAndQuery) throws IOException {
		try (InputStream in = new URL(server() + pathAndQuery).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
