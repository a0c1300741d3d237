/*
 * Exercises recording, playback and upload of voice orders under Robolectric with a local server.
 * A simulated microphone produces a TONE Hz signal, and a listener copies everything written to
 * any AudioTrack into played. holdToTalk presses btn_speek, waits on a condition and releases,
 * returning the intent the release started. recordAndUpload records through SpeechUtil and uploads
 * through SpeakResultActivity. Playback is checked with power(): the TONE frequency must dominate
 * what the speaker received, so both recording and playback have to keep the tone intact.
 */
package com.quadania.zxy.activity;

import static com.quadania.zxy.Host.click;
import static com.quadania.zxy.Host.next;
import static com.quadania.zxy.Host.orders;
import static com.quadania.zxy.Host.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.speech.SpeechListener;
import com.quadania.zxy.Host;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.order.OrderInfoActivity;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.util.SpeechUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hold to talk, voice orders, voice in an order's detail and the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/**
	 * Frequency in Hz of the microphone's tone; power() checks it against half of it, double it
	 * and 3000 Hz.
	 */
	static final int TONE = 500;
	/**
	 * Collects bytes written to any AudioTrack. The listener writes while the test reads, so both
	 * lock on this stream.
	 */
	final ByteArrayOutputStream played = new ByteArrayOutputStream();
	final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		synchronized (played) {
			played.write(data, 0, data.length);
		}
	};
	String phone;

	@Before
	public void setUp() throws Exception {
		Host.server();
		Host.media(200);
		Host.microphone(TONE);
		// Added before each test and removed in tearDown, because ShadowAudioTrack keeps its
		// listeners in a static registry.
		ShadowAudioTrack.addAudioDataListener(speaker);
		phone = Host.phone();
		// Every test here needs a logged-in user.
		Host.login(phone, "pw");
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(speaker);
		Host.stop();
	}

	/** Holds btn_speek until heard holds; returns the activity that opened on release, if any. */
	static Intent holdToTalk(MyActivity my, Callable<Boolean> heard) throws Exception {
		View speek = my.findViewById(R.id.btn_speek);
		// The point (5, 5) lies inside the button. The 250 ms idle lets the main looper run what
		// the press queued before waiting on heard.
		touch(speek, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Host.waitFor(heard);
		touch(speek, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 5, 5);
		// Null when the release started nothing, as happens with a recording that is too short.
		return next();
	}

	/** Power of the frequency hz in 16-bit little-endian PCM at 8000 Hz (Goertzel). */
	static double power(byte[] pcm, double hz) {
		// k is the Goertzel coefficient 2cos(2πf/8000); for f = 500 it is 2cos(π/8), about 1.848.
		// Reading starts at byte 1600, which is 800 samples or 0.1 s in, so the start of the
		// stream is skipped.
		double k = 2 * Math.cos(2 * Math.PI * hz / 8000), s1 = 0, s2 = 0;
		for (int i = 1600; i + 1 < pcm.length; i += 2) {
			// Builds a signed 16-bit sample: the low byte is masked to 0..255 and the high byte is
			// sign-extended by the shift, so bytes 0x34 and 0xFF give 0xFF34, which is -204.
			double s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) + k * s1 - s2;
			s2 = s1;
			s1 = s;
		}
		// Squared magnitude of the frequency bin, computed from the last two filter states.
		return s1 * s1 + s2 * s2 - k * s1 * s2;
	}

	/** What the speaker played is the microphone's tone. */
	void assertPlayedTheTone() throws Exception {
		// Waits for more than 8000 bytes (4000 samples), then 300 ms more so the rest of playback
		// arrives before the copy is taken.
		Host.waitFor(() -> played.size() > 8000);
		Thread.sleep(300);
		byte[] pcm;
		synchronized (played) {
			pcm = played.toByteArray();
		}
		double tone = power(pcm, TONE);
		// The tone must carry more than 20 times the power of each other frequency, and that
		// frequency becomes the failure message.
		for (double other : new double[] { TONE / 2, TONE * 2, 3000 }) {
			assertTrue(other + " Hz", tone > 20 * power(pcm, other));
		}
	}

	@Test
	public void holdToTalkRecordsWithTheLevelAndRefusesAShortOne() throws Exception {
		MyActivity my = Host.start().get();
		// image_left switches to voice input, which shows btn_speek.
		click(my, R.id.image_left);
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_speek).getVisibility());
		// Holds until the level image reaches record_animation4 and recordTime is at least 2, so
		// both the level display and the length check are exercised.
		Intent voice = holdToTalk(my, () -> {
			ImageView level = ShadowDialog.getLatestDialog().findViewById(R.id.image_content);
			return shadowOf(level.getDrawable()).getCreatedFromResId() == R.drawable.record_animation4
					&& my.recordTime >= 2;
		});
		assertEquals(TwoActivity.class.getName(), voice.getComponent().getClassName());
		File file = new File(voice.getStringExtra(TwoActivity.EXTAR_TYPE_SPEADK));
		// The recording is saved under SpeechUtil.FILE_URL and written asynchronously, hence the
		// wait for a file that is not empty.
		assertEquals(SpeechUtil.FILE_URL, file.getParent());
		Host.waitFor(() -> file.length() > 0);

		// Releasing at once gives a recording that is too short: no screen starts and a toast asks
		// the user to speak again.
		assertNull(holdToTalk(my, () -> true));
		assertEquals("时间过短，请再说一次", ShadowToast.getTextOfLatestToast());

		// released before the tip sound ends: no recording starts after it
		int files = new File(SpeechUtil.FILE_URL).list().length;
		View speek = my.findViewById(R.id.btn_speek);
		// Press and release with no idling between them, then let 500 ms pass; the number of files
		// must not grow.
		touch(speek, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 5, 5);
		touch(speek, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(files, new File(SpeechUtil.FILE_URL).list().length);
	}

	@Test
	public void voiceOrderPlaysBackUploadsAndOrders() throws Exception {
		// A location is set and awaited before recording so that the voice order can be placed.
		Host.fix(39.07, 117.15);
		MyActivity my = Host.start().get();
		Host.waitFor(() -> com.quadania.zxy.AppContext.getInstance().getmBDLocation() != null);
		click(my, R.id.image_left);
		Intent voice = holdToTalk(my, () -> my.recordTime >= 2);
		TwoActivity two = Robolectric.buildActivity(TwoActivity.class, voice).setup().get();
		assertEquals(View.VISIBLE, two.findViewById(R.id.ll_speak).getVisibility());
		// text_speak plays the recording back, and the speaker's output must be the tone.
		click(two, R.id.text_speak);
		assertPlayedTheTone();

		click(two, R.id.btn_ok);
		Host.waitFor(two::isFinishing);
		OrderListObj.OrderInfoObj order = orders(phone).list[0];
		File file = new File(voice.getStringExtra(TwoActivity.EXTAR_TYPE_SPEADK));
		// The order carries the file's name, and the server's copy at voice_path must match the
		// local file byte for byte.
		assertEquals(file.getName(), order.voice);
		try (InputStream in = new URL(Host.server() + order.voice_path).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	/** Records about ms through SpeechUtil and uploads the file from SpeakResultActivity. */
	File recordAndUpload(long ms) throws Exception {
		SpeakResultActivity upload = Robolectric.buildActivity(SpeakResultActivity.class).setup().get();
		// recordOver sets over; the test waits on it after stopRecord so the file is complete
		// before it is uploaded.
		SpeechUtil su = new SpeechUtil(upload);
		AtomicBoolean over = new AtomicBoolean();
		su.setSpeedListener(new SpeechListener() {
			public void timeConsuming(int type, int secondCount, Object tag) {
			}

			public void recordingVolume(int volumeGrade) {
			}

			public void recordOver(int frameCount) {
				over.set(true);
			}

			public void playOver(Object userData) {
			}
		});
		// startRecord returns the path it records into, and recording runs for ms of real time.
		File file = new File(su.startRecord());
		Thread.sleep(ms);
		su.stopRecord();
		Host.waitFor(over::get);
		Intent intent = new Intent().putExtra(SpeakResultActivity.EXTAR_FILENAME, file.getPath());
		// A fresh SpeakResultActivity is built with the file path in its intent, and btn_listener
		// uploads the file.
		upload = Robolectric.buildActivity(SpeakResultActivity.class, intent).setup().get();
		click(upload, R.id.btn_listener);
		// Polls the order port with this phone and the file's name until it answers code 0.
		Host.waitFor(() -> Host.call("admin_2/port/indent_port.php?hphone=" + phone + "&voic=" + file.getName())
				.contains("\"code\":0"));
		return file;
	}

	@Test
	public void speakResultUploadsTheRecording() throws Exception {
		File file = recordAndUpload(600);
		// The server stores uploads under admin_2/voice/ by file name.
		try (InputStream in = new URL(Host.server() + "admin_2/voice/" + file.getName()).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void orderDetailFetchesTheVoiceOnceAndPlaysIt() throws Exception {
		File file = recordAndUpload(1000);
		byte[] recorded = Files.readAllBytes(file.toPath());
		// With the local copy deleted, the detail screen has to download it again.
		file.delete();
		OrderListObj.OrderInfoObj order = orders(phone).list[0];
		Intent intent = new Intent().putExtra(OrderInfoActivity.EXTAR_ORDER, order);
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		TextView to = info.findViewById(R.id.text_addressto);
		// A voice order shows a red placeholder where the destination would be.
		assertEquals("[语音信息]", to.getText().toString());
		assertEquals(Color.RED, to.getCurrentTextColor());
		Host.waitFor(() -> file.length() == recorded.length);
		assertArrayEquals(recorded, Files.readAllBytes(file.toPath()));
		to.performClick();
		assertPlayedTheTone();

		// With the file present and its timestamp set to 1000, a second detail screen must not
		// rewrite it: lastModified is still 1000 after waiting and idling.
		file.setLastModified(1000);
		Robolectric.buildActivity(OrderInfoActivity.class, intent).setup();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, file.lastModified());

		// A voice name starting with ../ must not be fetched outside FILE_URL. Playing it only
		// shows a toast, and no file appears at that path.
		order.voice = "../" + file.getName();
		intent = new Intent().putExtra(OrderInfoActivity.EXTAR_ORDER, order);
		info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		info.findViewById(R.id.text_addressto).performClick();
		assertEquals("语音信息尚未准备好", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(SpeechUtil.FILE_URL, order.voice).exists());
	}
}
