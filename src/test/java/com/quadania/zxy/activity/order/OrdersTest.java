/*
 * Checks the order list and the order detail screen against a local server, with a fresh phone
 * logged in before each test. ordersInEveryState places five orders, To0 to To4, and moves each
 * through server port calls so that statuses 0 to 4 are all present. The list test reads rows
 * through the adapter, newest first, then deletes one selected row and finally all of them. The
 * detail tests build OrderInfoActivity from an order and check the button, driver, fare and status
 * views for each state.
 */
package com.quadania.zxy.activity.order;

import static com.quadania.zxy.Host.click;
import static com.quadania.zxy.Host.orders;
import static com.quadania.zxy.Host.next;
import static com.quadania.zxy.Host.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quadania.zxy.Host;
import com.quadania.zxy.R;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order list and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	String phone;

	@Before
	public void setUp() throws Exception {
		Host.server();
		phone = Host.phone();
		Host.login(phone, "pw");
	}

	/**
	 * Reads a TextView's text from any view tree, whether a list row or a window's decor view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Orders in the states waiting, taken, on board, finished and cancelled. */
	void ordersInEveryState() throws Exception {
		// status 0 stays waiting; 1 is grabbed by driver 1; 2 is grabbed and then ridden; 3 is
		// grabbed and then finished with 88; 4 is cancelled while still waiting.
		for (int status = 0; status <= 4; status++) {
			String id = placeOrder(phone, "To" + status);
			if (status >= 1 && status <= 3)
				Host.call("admin_2/port/driverGrab.php?indent_id=" + id + "&did=1");
			if (status == 2)
				Host.call("admin_2/port/userStatus_ride.php?indent_id=" + id);
			if (status == 3)
				Host.call("admin_2/port/driverFinish.php?indent_id=" + id + "&money=88");
			if (status == 4)
				Host.call("admin_2/port/userIndent_cancel.php?indent_id=" + id + "&remark=r");
		}
	}

	@Test
	public void listsEachOrderWithItsStatusAndDeletesTheSelected() throws Exception {
		ordersInEveryState();
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_order_list);
		Host.waitFor(() -> lv.getAdapter() != null);
		// Expected labels and colours, row 0 first. Rows are newest first, so row 0 is the
		// cancelled To4 and row 4 is the waiting To0.
		String[] texts = { "订单取消", "订单完成", "已上车", "已接单", "等待接单" };
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.GRAY };
		OrderListObj.OrderInfoObj[] orders = orders(phone).list;
		for (int i = 0; i < 5; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(texts[i], text(row, R.id.text_static));
			assertEquals(colours[i], ((TextView) row.findViewById(R.id.text_static)).getCurrentTextColor());
			assertEquals("To" + (4 - i), text(row, R.id.text_addressto));
			// The time is shown as DateUtil.getMonthDay of the server's time, and orders(phone)
			// uses the same order as the rows.
			assertEquals(DateUtil.getMonthDay(orders[i].time), text(row, R.id.text_time));
		}

		// title_btn_right enters delete mode and shows ll_del; OK with nothing checked only shows
		// a toast.
		click(list, R.id.title_btn_right);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_del).getVisibility());
		click(list, R.id.btn_ok);
		assertEquals("请选择要删除的订单", ShadowToast.getTextOfLatestToast());
		// Ticks row 1's box through its own view. After the delete, the list reloads with four
		// rows and delete mode closes.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb).performClick();
		click(list, R.id.btn_ok);
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.ll_del).getVisibility());

		click(list, R.id.title_btn_right);
		// In delete mode, title_btn_left checks every row, as row 3 shows, and OK then deletes all
		// four.
		click(list, R.id.title_btn_left);
		assertTrue(((CheckBox) lv.getAdapter().getView(3, null, lv).findViewById(R.id.cb)).isChecked());
		click(list, R.id.btn_ok);
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 0);
		assertEquals(0, orders(phone).list.length);
	}

	OrderInfoActivity detail(OrderListObj.OrderInfoObj order) {
		Intent intent = new Intent().putExtra(OrderInfoActivity.EXTAR_ORDER, order);
		return Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
	}

	@Test
	public void detailCancelsAWaitingOrderAndBoardsATakenOne() throws Exception {
		placeOrder(phone, "Airport");
		OrderListObj.OrderInfoObj waiting = orders(phone).list[0];
		OrderInfoActivity info = detail(waiting);
		// A waiting order's button cancels it, and the server then reports status 4.
		assertEquals("取消订单", text(info.getWindow().getDecorView(), R.id.btn_ok));
		click(info, R.id.btn_ok);
		Host.waitFor(info::isFinishing);
		assertEquals("4", orders(phone).list[0].status);

		placeOrder(phone, "Station");
		// Read before driver 2 grabs it, so this copy still shows the order as waiting. Its cancel
		// is refused by the server with a toast and the screen stays open.
		OrderListObj.OrderInfoObj stale = orders(phone).list[0];
		Host.call("admin_2/port/driverGrab.php?indent_id=" + stale.indent_id + "&did=2");
		info = detail(stale);
		click(info, R.id.btn_ok);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("不能取消"));
		assertFalse(info.isFinishing());

		// Once reloaded, the order is shown as taken: the button marks boarding and image_phone
		// dials the driver; boarding sets status 2.
		info = detail(orders(phone).list[0]);
		assertEquals("司机:李师傅", text(info.getWindow().getDecorView(), R.id.text_drivername));
		assertEquals("已上车", text(info.getWindow().getDecorView(), R.id.btn_ok));
		click(info, R.id.image_phone);
		assertEquals("tel:13802010002", next().getDataString());
		click(info, R.id.btn_ok);
		Host.waitFor(info::isFinishing);
		assertEquals("2", orders(phone).list[0].status);
	}

	@Test
	public void detailShowsTheFareOfAFinishedOrderAndACancelledOne() throws Exception {
		ordersInEveryState();
		OrderListObj.OrderInfoObj[] orders = orders(phone).list;
		// orders[1] is the finished To3 and orders[0] the cancelled To4, because the list is
		// newest first.
		OrderInfoActivity finished = detail(orders[1]);
		assertEquals(View.VISIBLE, finished.findViewById(R.id.rel_money).getVisibility());
		assertEquals("88", text(finished.getWindow().getDecorView(), R.id.text_money));
		assertEquals(orders[1].jiesuan_time, text(finished.getWindow().getDecorView(), R.id.text_pay_time));
		assertEquals("(已到达)", text(finished.getWindow().getDecorView(), R.id.text_status));
		// A finished order has no action button.
		assertEquals(View.GONE, finished.findViewById(R.id.btn_ok).getVisibility());

		OrderInfoActivity cancelled = detail(orders[0]);
		assertEquals("打车失败", text(cancelled.getWindow().getDecorView(), R.id.text_quxiao));
		assertEquals("(已取消)", text(cancelled.getWindow().getDecorView(), R.id.text_status));
	}
}
