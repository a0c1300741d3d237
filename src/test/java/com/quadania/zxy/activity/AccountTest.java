/*
 * Drives the account screens against the replacement server. Each test builds its activity with
 * Robolectric, types into fields and clicks, then waits on the main looper for the server's
 * answer. It then checks the toasts, the finishing, the stored user and the search_name file. Each
 * test takes a fresh phone number, since the server keeps its users for the whole run, and the
 * password tests also check that no log message holds the password.
 */
package com.quadania.zxy.activity;

import static com.quadania.zxy.Host.click;
import static com.quadania.zxy.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.Host;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.account.EditPhoneActivity;
import com.quadania.zxy.activity.account.EditPwdActivity;
import com.quadania.zxy.activity.account.UserAddActivity;
import com.quadania.zxy.util.FilesUtils;

import cn.jpush.android.api.JPushInterface;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, the account screen, editing phone and password, feedback and prices. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Starts the server only on the first call; later calls reuse its address.
		Host.server();
	}

	/** Passwords go in the request's body: the client's log, which has each request's address, has none. */
	static void assertNotLogged(String password) {
		// Fails on the first captured log message that holds the password, showing that message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(password));
	}

	@Test
	public void registersAfterAcceptingTheAgreement() throws Exception {
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		// Waits for a dialog that has the agreement view, so an earlier dialog without it does not
		// count.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.web_xieyi) != null);
		Dialog agreement = ShadowDialog.getLatestDialog();
		WebView web = agreement.findViewById(R.id.web_xieyi);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议"));
		agreement.findViewById(R.id.btn_ok_xieyi).performClick();
		// Accepting dismisses the dialog at once.
		assertFalse(agreement.isShowing());

		String phone = Host.phone();
		type(add, R.id.edit_phone, phone);
		type(add, R.id.edit_pwd, "abc123");
		// abc123 against abc124 is refused with a toast at once, so no wait is needed.
		type(add, R.id.edit_pwd2, "abc124");
		click(add, R.id.btn_ok);
		assertEquals("两次输入的密码不同。", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_pwd2, "abc123");
		click(add, R.id.btn_ok);
		// The activity finishes only after the server answers, hence the wait.
		Host.waitFor(add::isFinishing);
		assertNotLogged("abc123");
		assertEquals(phone, AppContext.getInstance().getUserObj().phone);
		// Registration stores the phone on the first line of search_name.
		assertTrue(FilesUtils.getFileContent("search_name", add).get(0).contains(phone));
	}

	@Test
	public void decliningTheAgreementClosesRegistration() throws Exception {
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_xieyi) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_xieyi).performClick();
		// Declining finishes the activity directly, so no wait is needed.
		assertTrue(add.isFinishing());
	}

	@Test
	public void logsInAndTheStoredUserSurvivesARestart() throws Exception {
		String phone = Host.phone();
		// The user is registered straight on the server, so only the login goes through the app.
		Host.call("admin_2/port/userAdd_port.php?hphone=" + phone + "&userpwd=pw1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_ok);
		// An empty phone is rejected with a toast, with no wait.
		assertEquals("请输入手机号。", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_pwd, "wrong");
		click(login, R.id.btn_ok);
		// A wrong password leaves the app logged out, with a toast mentioning 密码.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("密码"));
		assertFalse(AppContext.getInstance().isLogin());

		type(login, R.id.edit_pwd, "pw1");
		click(login, R.id.btn_ok);
		Host.waitFor(login::isFinishing);
		assertNotLogged("pw1");
		// After login, the push alias is the phone number.
		assertEquals(phone, JPushInterface.getAlias());

		// Clearing the in-memory user and calling init again has to reload the user from storage,
		// as after a restart.
		AppContext.getInstance().setUserObj(null);
		AppContext.getInstance().init();
		assertEquals(phone, AppContext.getInstance().getUserObj().phone);
	}

	@Test
	public void accountShowsTheProfileAndLogsOut() throws Exception {
		String phone = Host.phone();
		Host.login(phone, "pw");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		Host.waitFor(() -> phone.equals(((TextView) me.findViewById(R.id.text_phone)).getText().toString()));
		// A new user's mark shows 0, and the time field shows the enroll_time of the stored user.
		assertEquals("0", ((TextView) me.findViewById(R.id.text_mark)).getText().toString());
		assertEquals(AppContext.getInstance().getUserObj().enroll_time,
				((TextView) me.findViewById(R.id.text_time)).getText().toString());

		click(me, R.id.btn_exit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming logout clears the user and empties search_name.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(me::isFinishing);
		assertNull(AppContext.getInstance().getUserObj());
		assertTrue(FilesUtils.getFileContent("search_name", me).isEmpty());

		FourActivity four = Robolectric.buildActivity(FourActivity.class).setup().get();
		click(four, R.id.rel_account);
		// Once logged out, the account row leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(four).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editsThePhoneAndThePassword() throws Exception {
		String phone = Host.phone();
		Host.login(phone, "old");
		// A second fresh number to change to.
		String newPhone = Host.phone();
		EditPhoneActivity editPhone = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
		type(editPhone, R.id.edit_phone, newPhone);
		click(editPhone, R.id.btn_ok);
		Host.waitFor(editPhone::isFinishing);
		assertEquals(newPhone, AppContext.getInstance().getUserObj().phone);
		// The phone change also rewrites the first line of search_name.
		assertTrue(FilesUtils.getFileContent("search_name", editPhone).get(0).contains(newPhone));

		EditPwdActivity editPwd = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
		type(editPwd, R.id.edit_pwd, "bad");
		type(editPwd, R.id.edit_newpwd, "new");
		type(editPwd, R.id.edit_newpwd_again, "new");
		click(editPwd, R.id.btn_ok);
		// A wrong old password gives a toast mentioning 原密码 and keeps the screen open.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("原密码"));
		assertFalse(editPwd.isFinishing());
		type(editPwd, R.id.edit_pwd, "old");
		click(editPwd, R.id.btn_ok);
		Host.waitFor(editPwd::isFinishing);
		// The request field once_pwd must not appear in any log.
		assertNotLogged("once_pwd=");
		// Logging in on the server with the new phone and the new password returns code 0, so both
		// edits reached the server.
		assertTrue(Host.call("admin_2/port/userLogin_port.php?phone=" + newPhone + "&userpwd=new")
				.contains("\"code\":0"));
	}

	@Test
	public void feedbackOfTenCharactersIsSent() throws Exception {
		Host.login(Host.phone(), "pw");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Three characters get the at-least-ten toast; the twelve-character text below is sent and
		// thanked.
		type(feedback, R.id.edit_content, "太短了");
		click(feedback, R.id.btn_ok);
		assertEquals("至少输入10个字", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_content, "司机很准时，服务也很好。");
		click(feedback, R.id.btn_ok);
		Host.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈和意见。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsThePriceTable() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		// The expected table is read from the server's stub directory; both sides are trimmed, so
		// whitespace at the edges does not matter.
		String table = new String(Files.readAllBytes(Paths.get("stubs/server/price.txt")), "UTF-8");
		Host.waitFor(() -> ((TextView) pay.findViewById(R.id.text_pay)).length() > 0);
		assertEquals(table.trim(), ((TextView) pay.findViewById(R.id.text_pay)).getText().toString().trim());
	}
}
