/*
 * Drives the ordering screens under Robolectric against a server that Host starts before each test
 * and stops after it. Activities are built and clicked, Host.waitFor polls until asynchronous
 * replies arrive, and next() returns the intent each screen started. startApp can set a geocoder
 * address and a position before launch, then waits until AppContext holds a location, so tests
 * that need a located user pass true. Orders are placed either through the UI or directly with
 * placeOrder. Driver actions on the server side go through Host.call on port URLs, and the tests
 * then assert how the app reacts.
 */
package com.quadania.zxy.activity;

import static com.quadania.zxy.Host.click;
import static com.quadania.zxy.Host.next;
import static com.quadania.zxy.Host.orders;
import static com.quadania.zxy.Host.placeOrder;
import static com.quadania.zxy.Host.touch;
import static com.quadania.zxy.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.Host;
import com.quadania.zxy.HostGeocoder;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.order.OrderInfoActivity;
import com.quadania.zxy.http.response.DriverListObj;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.module.MapModule;
import com.quadania.zxy.module.WaitDialogModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Ordering, the drivers, the map and the waiting, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

	/**
	 * Number from Host.phone(), taken again before each test and used to log in, to place orders
	 * and to read them back.
	 */
	String phone;

	@Before
	public void setUp() throws Exception {
		// The server is started first so that requests from activities built later in the test
		// have somewhere to go.
		Host.server();
		Host.media(200);
		phone = Host.phone();
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, as JUnit does for @After methods.
		Host.stop();
	}

	/** Starts the app; with a fix, waits for it (its address "天津市和平区南京路"). */
	static ActivityController<MyActivity> startApp(boolean fix) throws Exception {
		// The geocoder address is set before the position, so it is already in place when the
		// location prompts a lookup.
		if (fix) {
			HostGeocoder.setAddress("天津市和平区南京路");
			Host.fix(39.0700, 117.1500);
		}
		ActivityController<MyActivity> app = Host.start();
		if (fix) {
			// Blocks until the app has a location. Without this wait, callers could read the views
			// before the location arrives and find no start address.
			Host.waitFor(() -> AppContext.getInstance().getmBDLocation() != null);
		}
		return app;
	}

	/**
	 * Casts whatever MyActivity reports as current, so it is only valid while the map screen is
	 * the one shown, as it is right after startApp.
	 */
	static OneActivity map(ActivityController<MyActivity> app) {
		return (OneActivity) app.get().getCurrentActivity();
	}




	/**
	 * The down and up events share one timestamp, so the gesture has no duration and reads as a
	 * tap rather than a long press. The y value is shifted up 5 pixels, so an item at (200, 300)
	 * is tapped at (200, 295).
	 */
	static void tap(MapView map, Point p) {
		long t = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, t, p.x, p.y - 5);
		touch(map, MotionEvent.ACTION_UP, t, p.x, p.y - 5);
	}

	@Test
	public void ordersByTextWithDestinationSuggestions() throws Exception {
		Host.login(phone, "pw");
		// Built with no location, so OK must only show a toast and leave the screen open.
		TwoActivity unlocated = Robolectric.buildActivity(TwoActivity.class).setup().get();
		type(unlocated, R.id.edit_address_to, "Airport");
		click(unlocated, R.id.btn_ok);
		assertEquals("请定位成功后重新尝试。", ShadowToast.getTextOfLatestToast());
		assertFalse(unlocated.isFinishing());

		// An earlier order to Tianjin-Station is placed so that, after typing Station, the
		// suggestion list is expected to hold exactly that one entry.
		placeOrder(phone, "Tianjin-Station");
		MyActivity my = startApp(true).get();
		click(my, R.id.btn_edit);
		// next() is the intent that btn_edit started; building TwoActivity from it carries the
		// current address into the from field.
		TwoActivity two = Robolectric.buildActivity(TwoActivity.class, next()).setup().get();
		assertEquals("天津市和平区南京路", ((TextView) two.findViewById(R.id.edit_address_from)).getText().toString());

		// OK with an empty destination only shows a toast and sends nothing.
		click(two, R.id.btn_ok);
		assertEquals("请输入目的地。", ShadowToast.getTextOfLatestToast());
		type(two, R.id.edit_address_to, "Station");
		ListView suggestions = two.findViewById(R.id.lv_search);
		// Suggestions load asynchronously, so the adapter is polled until it exists and has one
		// row.
		Host.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
		shadowOf(suggestions).performItemClick(0);
		assertEquals("Tianjin-Station", ((TextView) two.findViewById(R.id.edit_address_to)).getText().toString());
		click(two, R.id.btn_ok);
		Host.waitFor(two::isFinishing);
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		// list[0] is the order just placed; OrdersTest shows the list comes back newest first.
		OrderListObj.OrderInfoObj placed = orders(phone).list[0];
		assertEquals("天津市和平区南京路", placed.start_name);
		assertEquals("Tianjin-Station", placed.end_name);
	}

	@Test
	public void listsNearbyDriversAndOrdersFromOne() throws Exception {
		// Started without a location, so picking the driver list is refused, rb1 is checked again
		// and the map stays in view.
		OneActivity one = map(startApp(false));
		RadioButton rb1 = one.findViewById(R.id.rb1);
		RadioButton rb2 = one.findViewById(R.id.rb2);
		rb2.setChecked(true);
		assertEquals("请定位成功后重新尝试。", ShadowToast.getTextOfLatestToast());
		assertTrue(rb1.isChecked());
		assertEquals(one.mMap, one.vf.getCurrentView());

		Host.fix(39.0700, 117.1500);
		// Asks the map module to locate again now that Host has a position, then waits until
		// AppContext holds it.
		OneActivity.mModule.doLocation();
		Host.waitFor(() -> AppContext.getInstance().getmBDLocation() != null);
		rb2.setChecked(true);
		ListView drivers = one.findViewById(R.id.lv_driver);
		Host.waitFor(() -> drivers.getAdapter() != null);
		assertEquals(drivers, one.vf.getCurrentView());
		// The server returns five drivers near this position, and the name in row 0 is the one the
		// order screen later repeats.
		assertEquals(5, drivers.getAdapter().getCount());
		assertEquals("王师傅", ((DriverListObj.DriverListInfoObj) drivers.getAdapter().getItem(0)).driver_name);
		shadowOf(drivers).performItemClick(0);
		// Not logged in yet, so choosing a driver opens LoginActivity instead of the order screen.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		Host.login(phone, "pw");
		shadowOf(drivers).performItemClick(0);
		TwoActivity two = Robolectric.buildActivity(TwoActivity.class, next()).setup().get();
		assertEquals("该订单将指定由王师傅接单", ((TextView) two.findViewById(R.id.text_name)).getText().toString());
		type(two, R.id.edit_address_to, "Airport");
		click(two, R.id.btn_ok);
		Host.waitFor(two::isFinishing);
		// The two grabs get different answers, code 1 for did=2 and code 0 for did=1. This is how
		// the test checks that the order is tied to one driver.
		String id = orders(phone).list[0].indent_id;
		assertTrue(Host.call("admin_2/port/driverGrab.php?indent_id=" + id + "&did=2").contains("\"code\":1"));
		assertTrue(Host.call("admin_2/port/driverGrab.php?indent_id=" + id + "&did=1").contains("\"code\":0"));
	}

	@Test
	public void longPressOnTheMapOrdersToThatAddress() throws Exception {
		Host.login(phone, "pw");
		MapView map = map(startApp(true)).mMap;
		List<Object> found = new ArrayList<Object>();
		// Replaces the module's listener with one that records each reverse-geocode address and
		// each geocode point in the order they arrive, so found.get(0) is the long-press address
		// and found.get(1) is the forward lookup.
		OneActivity.mModule.setOnGetAddrssResult(new MapModule.OnGetAddrssResult() {
			public void onReverseGeocode(MKAddrInfo result, int error) {
				found.add(result.strAddr);
			}

			public void onGeocode(MKAddrInfo result, int error) {
				found.add(result.geoPt);
			}

			public void onFalse() {
			}
		});
		// The address that the reverse lookup of the pressed point will return.
		HostGeocoder.setAddress("天津市河西区友谊路");
		// Converted before the touch so the test knows which map point pixel (100, 120) stands
		// for; the map later recentres on it.
		GeoPoint pressed = map.fromPixels(100, 120);
		long t = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, t, 100, 120);
		// Moves the main looper's clock past the long-press timeout plus 100 ms while the finger
		// is still down, so the view sees a long press; a 500 ms timeout, for example, moves the
		// clock 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(map, MotionEvent.ACTION_UP, t, 100, 120);
		Host.waitFor(() -> pressed.equals(map.getMapCenter()));
		assertTrue(map.getPopup().isShowing());
		assertEquals("天津市河西区友谊路", found.get(0));
		// A forward geocode through the same module also reaches the listener. The popup must stay
		// on the pressed point and not move to the geocoded one.
		OneActivity.mModule.geocode("友谊路", "天津市");
		Host.waitFor(() -> found.size() == 2);
		assertEquals(new GeoPoint(39100000, 117200000), found.get(1));
		assertEquals(pressed, map.getPopup().getPoint());

		// Tapping the popup at its screen position starts TwoActivity with the reverse-geocoded
		// address as an extra.
		tap(map, map.toPixels(map.getPopup().getPoint()));
		Intent order = next();
		assertEquals(TwoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("天津市河西区友谊路", order.getStringExtra(TwoActivity.EXTAR_ADDRESS));
	}

	@Test
	public void aDestroyedMapTakesNoFixAndTheNextMapGetsAManagerThatStarts() throws Exception {
		// Setting up the first OneActivity creates mModule. Its onDestroy then runs before the
		// looper delivers the location that was just requested.
		Robolectric.buildActivity(OneActivity.class).setup();
		Host.fix(39.0700, 117.1500);
		OneActivity.mModule.doLocation();
		OneActivity.mModule.onDestroy();
		// Idling delivers whatever was queued, and the location must still be null afterwards, so
		// the destroyed module dropped it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppContext.getInstance().getmBDLocation());
		Robolectric.buildActivity(OneActivity.class).setup();
		// A second map activity must get a map manager whose start() returns true.
		assertTrue(AppContext.getBMapManager().start());
	}

	@Test
	public void marksTheDriverWhoTookTheOrderAndDialsHim() throws Exception {
		Host.login(phone, "pw");
		// The order is placed and grabbed by driver 3 before the app starts, so the map should
		// show that driver when it opens.
		String id = placeOrder(phone, "Airport");
		Host.call("admin_2/port/driverGrab.php?indent_id=" + id + "&did=3");
		ActivityController<MyActivity> app = startApp(true);
		MapView map = map(app).mMap;
		// The map's overlay 0 holds the driver markers and fills asynchronously, hence the wait
		// for one item.
		ItemizedOverlay drivers = (ItemizedOverlay) map.getOverlays().get(0);
		Host.waitFor(() -> drivers.size() == 1);
		assertEquals(new GeoPoint(39068500, 117139100), drivers.getItem(0).getPoint());
		// Tapping the marker opens the dialer with the driver's number.
		tap(map, map.toPixels(drivers.getItem(0).getPoint()));
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13802010003", dial.getDataString());

		// Once the driver finishes the order, a pause and resume refreshes the map and the marker
		// must go away.
		Host.call("admin_2/port/driverFinish.php?indent_id=" + id + "&money=60");
		app.pause().resume();
		Host.waitFor(() -> drivers.size() == 0);
	}

	@Test
	public void pollsForTheDriverThenShowsTheWaitDialogAndRings() throws Exception {
		List<Object> sounds = new ArrayList<Object>();
		// Each media source the app prepares is recorded, so the count shows whether the ring
		// played; each is reported as lasting 200 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds.add(ds);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		Host.login(phone, "pw");
		String id = placeOrder(phone, "Airport");
		startApp(true);
		// Sounds played during startup are counted first, so only the ring caused by the grab is
		// compared.
		int before = sounds.size();
		Host.call("admin_2/port/driverGrab.php?indent_id=" + id + "&did=2");
		// The wait allows 15000 ms and requires the dialog that holds the driver-name view, not
		// just any dialog that is showing.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text_driver_name) != null, 15000);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("司机：李师傅", ((TextView) wait.findViewById(R.id.text_driver_name)).getText().toString());
		assertEquals("电话号码：13802010002", ((TextView) wait.findViewById(R.id.text_driver_phone)).getText().toString());
		// Exactly one more sound: the ring.
		assertEquals(before + 1, sounds.size());

		((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Clicking the dialog's content view opens the detail of this same order.
		Intent detail = next();
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((OrderListObj.OrderInfoObj) detail.getSerializableExtra("order")).indent_id);
	}

	@Test
	public void theWaitDialogShowsWhenItsRingCannotPlay() {
		// A provider that returns null leaves the ring unable to play, yet show() must still
		// display the dialog.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		new WaitDialogModule(Robolectric.buildActivity(FourActivity.class).setup().get()).show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
