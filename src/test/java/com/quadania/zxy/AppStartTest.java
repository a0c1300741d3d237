/*
 * Starts the app as a user would: it sets up a replacement server, a location fix and media info,
 * then starts MyActivity. It checks the stored location, the first tab's map centre, the switch to
 * the menu tab and the push setup. Last, it checks that destroying the activity cancels its poll
 * timer.
 */
package com.quadania.zxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quadania.zxy.activity.FourActivity;
import com.quadania.zxy.activity.MyActivity;
import com.quadania.zxy.activity.OneActivity;
import com.quadania.zxy.http.response.UserObj;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Cancels the timers of every started MyActivity, so none polls into the next test.
	 */
	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void startsWithBothTabsAndTheMapAtTheFix() throws Exception {
		Host.server();
		Host.fix(39.1, 117.2);
		Host.media(200);
		ActivityController<MyActivity> app = Host.start();
		MyActivity my = app.get();
		Host.waitFor(() -> AppContext.getInstance().getmBDLocation() != null);
		assertEquals(39.1, AppContext.getInstance().getmBDLocation().getLatitude(), 1e-9);
		assertTrue(my.getCurrentActivity() instanceof OneActivity);
		// The map centre is in microdegrees: 39.1 × 1,000,000 = 39100000, and 117.2 gives
		// 117200000.
		assertEquals(39100000, OneActivity.mModule.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(117200000, OneActivity.mModule.mMapView.getMapCenter().getLongitudeE6());
		my.findViewById(R.id.btn_menu).performClick();
		assertTrue(my.getCurrentActivity() instanceof FourActivity);
		assertTrue(JPushInterface.isInited());

		// leaving the app ends its poll
		app.pause().stop().destroy();
		Timer poll = ReflectionHelpers.getField(my, "timer");
		// Scheduling on a cancelled Timer throws IllegalStateException, so this shows that destroy
		// cancelled it.
		assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
