/*
 * Runs three public entry points, in order, against one FourActivity that Robolectric creates.
 * First it opens SearchConditionModule's address popup and picks an address. Next it asks
 * MapModule2 for a location that Host.fix has seeded. Last it checks the intents that UtilPhone
 * starts for a call, a dial and an SMS. All three steps share the same activity.
 */
package com.quadania.zxy.module;

import static com.quadania.zxy.Host.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.Host;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.FourActivity;
import com.quadania.zxy.util.UtilPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Public calls that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Test
	public void addressPickerLocationModuleAndPhoneIntents() throws Exception {
		Activity a = Robolectric.buildActivity(FourActivity.class).setup().get();
		new SearchConditionModule(a).show(a.findViewById(R.id.rel_order));
		// Robolectric's shadow application keeps the latest PopupWindow, which is how the test
		// reaches the popup that show() opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getHeight() > 0);
		ListView addresses = popup.getContentView().findViewById(R.id.listView1);
		assertEquals(2, addresses.getAdapter().getCount());
		// Clicking the second of the two addresses is expected to close the popup.
		shadowOf(addresses).performItemClick(1);
		assertFalse(popup.isShowing());

		Host.fix(31.2, 121.5);
		MapModule2 location = new MapModule2(a);
		location.doLocation();
		// The fix arrives later, so the test waits until AppContext holds a location before it
		// reads locData.
		Host.waitFor(() -> AppContext.getInstance().getmBDLocation() != null);
		// The latitude must equal the value given to Host.fix, within 1e-9 degrees.
		assertEquals(31.2, location.locData.latitude, 1e-9);
		location.onDestroy();

		UtilPhone.startActivityToCall(a, "110");
		// Each UtilPhone call is checked through the intent next() returns right after it, taken
		// in the order the calls were made.
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getDataString());
		UtilPhone.startActivityToDial(a, "120");
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		UtilPhone.startActivityToSendMsg(a, "119", "hello");
		Intent sms = next();
		assertEquals("smsto:119", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}
}
