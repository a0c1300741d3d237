/*
 * Checks RequestControl's callback path against a local server. One OnRequestCallback2 collects
 * JSON replies in answers and exceptions in failures, and each test waits on those lists.
 * Successes and errors reported by the server both arrive as JsonStrResponse, and the errors are
 * also shown as a toast. Token errors, bodies that are not JSON, HTTP errors and a missing network
 * end in onException, and the shared FailResponse exceptions are checked by identity.
 */
package com.quadania.zxy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quadania.zxy.Host;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.ProtocolRequest;
import com.quadania.zxy.http.request.UploadRequest;
import com.quadania.zxy.http.request.UserLoginRequest;
import com.quadania.zxy.http.response.BaseResponse;
import com.quadania.zxy.http.response.FailResponse;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.ProtocolObj;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestControlTest {

	/**
	 * Replies whose body parsed as JSON, whether they report success or not.
	 */
	final List<JsonStrResponse> answers = new ArrayList<JsonStrResponse>();
	final List<Exception> failures = new ArrayList<Exception>();

	final RequestControl.OnRequestCallback2 callback = new RequestControl.OnRequestCallback2() {
		@Override
		public void onJsonResponse(BaseRequest request, JsonStrResponse response) {
			answers.add(response);
		}

		@Override
		public void onException(Exception e) {
			failures.add(e);
		}
	};

	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	@Test
	public void answersSuccessAndShowsTheServersError() throws Exception {
		RequestControl.getInstance().doGet(new ProtocolRequest(), callback);
		Host.waitFor(() -> answers.size() == 1);
		assertTrue(answers.get(0).isSuccess());
		// The protocol reply decodes to a ProtocolObj whose flag is 0.
		ProtocolObj po = JsonObjResponse.newInstance(ProtocolObj.class, answers.get(0)).jsonObj;
		assertEquals("0", po.flag);

		UserLoginRequest login = new UserLoginRequest();
		login.phone = "13900000000";
		login.userpwd = "x";
		// An unknown user with a wrong password still counts as an answer, not a failure, and its
		// error is shown as a toast.
		RequestControl.getInstance().doGet(login, callback);
		Host.waitFor(() -> answers.size() == 2);
		assertFalse(answers.get(1).isSuccess());
		assertEquals(answers.get(1).error, ShadowToast.getTextOfLatestToast());
		assertTrue(failures.isEmpty());
	}

	@Test
	public void twoUploadsAtOnceEachSendTheirOwnFile() throws Exception {
		// nanoTime keeps the names distinct, and each file's body is its own name, so the server's
		// copy shows which body went with which name.
		String[] names = { "a" + System.nanoTime() + ".spx", "b" + System.nanoTime() + ".spx" };
		for (String name : names) {
			UploadRequest upload = new UploadRequest();
			upload.myFile = name;
			upload.paramName = "myFile";
			upload.inputStream = new ByteArrayInputStream(name.getBytes("UTF-8"));
			// Both uploads are started before any waiting, so they run at the same time.
			RequestControl.getInstance().doUpload(upload, callback);
		}
		Host.waitFor(() -> answers.size() == 2);
		for (String name : names)
			assertEquals(name, Host.call("admin_2/voice/" + name));
	}

	@Test
	public void tokenAndBadJsonEndInExceptions() {
		BaseResponse token = new BaseResponse();
		token.json = "{\"code\":2,\"error\":\"token\"}";
		// onSuccess is called directly, with no network. Code 2 leads to the token exception and
		// an HTML body to the JSON exception; neither reaches onJsonResponse.
		callback.onSuccess(new BaseRequest(), token);
		BaseResponse bad = new BaseResponse();
		bad.json = "<html>502</html>";
		callback.onSuccess(new BaseRequest(), bad);
		assertTrue(answers.isEmpty());
		assertSame(FailResponse.TOKEN_EX.exception, failures.get(0));
		assertSame(FailResponse.JSON_EX.exception, failures.get(1));
	}

	@Test
	public void networkDownAndHttpErrorsEndInExceptions() throws Exception {
		BaseRequest missing = new BaseRequest();
		// A path the server does not have gives an HTTP error, which arrives as a failure.
		missing.url = Urls.IP + "admin_2/port/missing.php";
		RequestControl.getInstance().doGet(missing, callback);
		Host.waitFor(() -> failures.size() == 1);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the request fails with NET_EX.
		shadowOf(cm).setActiveNetworkInfo(null);
		RequestControl.getInstance().doGet(new ProtocolRequest(), callback);
		Host.waitFor(() -> failures.size() == 2);
		assertSame(FailResponse.NET_EX.exception, failures.get(1));
		assertTrue(answers.isEmpty());
	}
}
