/*
 * Runs HTTP requests on a worker pool and hands each result back through an Android Handler. A
 * caller takes the singleton, calls init() once, then passes a request and a callback to doGet,
 * doPost, doUpload or doDownload. Each of these wraps the pair in a RequestRunnable subclass whose
 * exec() makes the HTTP call. run() then posts a TempResponse, and ResponseHandler invokes the
 * callback on the handler's thread. Parameters come from the request's public fields via getUrl,
 * and every failure becomes a FailResponse routed to onException.
 */
package com.quadania.zxy.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.http.interfaces.IResponseError;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.UploadRequest;
import com.quadania.zxy.http.response.BaseResponse;
import com.quadania.zxy.http.response.DownLoadResponse;
import com.quadania.zxy.http.response.FailResponse;
import com.quadania.zxy.http.response.JsonStrResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.util.EntityUtils;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.net.McUtilNet;
import org.talmerio.mycommons.android.util.McToastUtil;

public class RequestControl {

	static AppContext context;
	ExecutorService executorService;
	Handler handler;

	public static RequestControl getInstance() {
		return instance;
	}

	/**
	 * Runs once, from the static instance initializer, on whichever thread first touches this
	 * class. The no-argument Handler constructor binds to that thread's Looper, so that thread
	 * must have one, and every callback later runs on it.
	 */
	private RequestControl() {
		context = AppContext.getInstance();
		handler = new ResponseHandler();
	}

	/**
	 * Must run before any do* method, or executorService is null and they throw
	 * NullPointerException. With four threads, at most four requests run at once and the rest
	 * queue.
	 */
	public void init() {
		executorService = Executors.newFixedThreadPool(4);
	}

	public static RequestControl instance = new RequestControl();

	public void doGet(BaseRequest request, OnRequestCallBack callback) {
		executorService.execute(new RequestRunnable(request, callback));
	}

	/** 参数放在请求体里发送，密码不出现在地址和日志中 */
	public void doPost(BaseRequest request, OnRequestCallBack callback) {
		executorService.execute(new PostRequestRunnable(request, callback));
	}

	public void doUpload(UploadRequest request, OnRequestCallBack callback) {
		executorService.execute(new UploadRequestRunnable(request, callback));
	}

	public void doDownload(BaseRequest request, OnRequestCallBack callback) {
		executorService.execute(new DownloadRequestRunnable(request, callback));

	}

	class RequestRunnable implements Runnable {
		OnRequestCallBack requestCallBack;
		BaseRequest request;

		public RequestRunnable(BaseRequest request, OnRequestCallBack callback) {
			this.requestCallBack = callback;
			this.request = request;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			TempResponse temp = new TempResponse();
			temp.callback = this.requestCallBack;
			temp.req = this.request;
			boolean isConnnect = McUtilNet.isConnectInternet();
			if (isConnnect) {
				BaseResponse resp = exec();
				McLog.i("----------------------------------response---------------------------------");
				temp.resp = resp;
				McLog.i(resp);
			} else {
				temp.resp = FailResponse.NET_EX;
			}

			msg.obj = temp;
			msg.sendToTarget();
		}

		/**
		 * GETs getUrl(request) and stores the UTF-8 body in json. Any exception, including the one
		 * thrown for a non-200 status, is turned into a FailResponse, so nothing escapes to run().
		 */
		protected BaseResponse exec() {
			BaseResponse resp;
			try {
				resp = new BaseResponse();
				HttpClient httpclient = ShtHttpClient.getInstance()
						.createClient();
				String url = getUrl(this.request);
				McLog.d(url);
				HttpGet httpGet = new HttpGet(url);
				addClientHead(httpGet);
				HttpResponse httpResponse = httpclient.execute(httpGet);

				int code = httpResponse.getStatusLine().getStatusCode();
				McLog.i("http status code:" + code);
				// Any status other than 200, such as 404 or 500, counts as failure. The bare
				// Exception carries no status code.
				if (code != 200) {
					throw new Exception();
				}
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				McLog.i("result = " + result);
				resp.json = result;
			} catch (Exception e) {
				McLog.e("Exception", e);
				resp = new FailResponse(e);
			}

			return resp;
		}

		protected void addClientHead(AbstractHttpMessage httpMethod) {
			httpMethod.addHeader("User-Agent", "android");
		}

	}

	class PostRequestRunnable extends RequestRunnable {

		public PostRequestRunnable(BaseRequest request,
				OnRequestCallBack callback) {
			super(request, callback);
		}

		/**
		 * Same status and error handling as the GET version, but the parameters go in a
		 * form-urlencoded body posted to the bare request.url.
		 */
		@Override
		protected BaseResponse exec() {
			BaseResponse resp;
			try {
				resp = new BaseResponse();
				HttpClient httpclient = ShtHttpClient.getInstance()
						.createClient();
				// getUrl's query, after "?", is the form body
				String body = getUrl(request).substring(request.url.length() + 1);
				HttpPost httpPost = new HttpPost(request.url);
				httpPost.setEntity(new StringEntity(body, ContentType.APPLICATION_FORM_URLENCODED));
				addClientHead(httpPost);
				HttpResponse httpResponse = httpclient.execute(httpPost);

				int code = httpResponse.getStatusLine().getStatusCode();
				McLog.i("http status code:" + code);
				if (code != 200) {
					throw new Exception();
				}
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				McLog.i("result = " + result);
				resp.json = result;
			} catch (Exception e) {
				McLog.e("Exception", e);
				resp = new FailResponse(e);
			}
			return resp;
		}
	}

	class UploadRequestRunnable extends RequestRunnable {

		public UploadRequestRunnable(BaseRequest request,
				OnRequestCallBack callback) {
			super(request, callback);
		}

		@Override
		protected BaseResponse exec() {
			BaseResponse resp;
			try {
				resp = new BaseResponse();
				UploadRequest uploadRequest = (UploadRequest) request;
				HttpClient httpclient = ShtHttpClient.getInstance()
						.createClient();
				// Non-transient fields such as myFile go in the query string. getUrl skips the
				// transient stream and part name, which are used only for the multipart part.
				String url = getUrl(uploadRequest);
				MultipartEntity me = new MultipartEntity();
				me.addPart(uploadRequest.paramName, new InputStreamBody(uploadRequest.inputStream, uploadRequest.myFile));
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(me);
				addClientHead(httpPost);
				HttpResponse httpResponse = httpclient.execute(httpPost);

				int code = httpResponse.getStatusLine().getStatusCode();
				McLog.i("http status code:" + code);
				if (code != 200) {
					throw new Exception();
				}
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				McLog.i("result = " + result);
				resp.json = result;
			} catch (Exception e) {
				McLog.e("Exception", e);
				resp = new FailResponse(e);
			}
			return resp;
		}
	}

	class DownloadRequestRunnable extends RequestRunnable {

		public DownloadRequestRunnable(BaseRequest request,
				OnRequestCallBack callback) {
			super(request, callback);
		}

		@Override
		protected BaseResponse exec() {
			BaseResponse resp;
			try {
				HttpClient httpclient = ShtHttpClient.getInstance()
						.createClient();
				String url = request.url;
				HttpGet httpGet = new HttpGet(url);
				addClientHead(httpGet);
				HttpResponse httpResponse = httpclient.execute(httpGet);

				int code = httpResponse.getStatusLine().getStatusCode();
				DownLoadResponse response = new DownLoadResponse();
				McLog.i("http status code:" + code);
				if (code != 200) {
					throw new Exception();
				}
				// The body stream is returned unread, so the callback has to do the reading of the
				// download itself.
				response.inputStream = httpResponse.getEntity().getContent();
				resp = response;
			} catch (Exception e) {
				McLog.e("Exception", e);
				resp = new FailResponse(e);
			}
			return resp;
		}
	}

	static class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			TempResponse temp = (TempResponse) msg.obj;
			temp.doCallback();
		}
	}

	static class TempResponse {
		BaseRequest req;
		BaseResponse resp;
		OnRequestCallBack callback;

		/**
		 * A null callback drops the result. IResponseError responses are cast to FailResponse and
		 * go to onException; everything else goes to onSuccess, including DownLoadResponse.
		 */
		void doCallback() {
			if (callback != null) {
				if (resp instanceof IResponseError) {
					FailResponse f = (FailResponse) resp;
					callback.onException(f.exception);
				} else {
					callback.onSuccess(req, resp);
				}
			}
		}
	}

	/**
	 * Callback base for JSON endpoints. An invalid token or an unparsable body is reported through
	 * onException. Anything else goes to onJsonResponse, and a non-success result also toasts
	 * r.error afterwards.
	 */
	public static abstract class OnRequestCallback2 implements
			OnRequestCallBack {

		@Override
		public void onSuccess(BaseRequest request, BaseResponse response) {
			
			JsonStrResponse jsonStrResponse = new JsonStrResponse();
			try {
				Gson gson = new Gson();
				JsonStrResponse r = gson.fromJson(response.json,
						JsonStrResponse.class);
				r.json = response.json;
				if (r.isTokenInvalide()) {
					onException(FailResponse.TOKEN_EX.exception);
				} else {
					this.onJsonResponse(request, r);
					if (!r.isSuccess()) {
						McToastUtil.show(r.error);
					}
				}
			} catch (Exception e) {
				// Also catches exceptions thrown inside onJsonResponse, which are then reported as
				// JSON_EX. A null json makes Gson return null, and the null dereference that
				// follows lands here too.
				McLog.e("", e);
				this.onException(FailResponse.JSON_EX.exception);
			}
		}

		public abstract void onJsonResponse(BaseRequest request,
				JsonStrResponse response);

		/**
		 * Empty by default, so a subclass that does not override it ignores network, token and
		 * parse failures.
		 */
		@Override
		public void onException(java.lang.Exception e) {

		}

	}

	public static interface OnRequestCallBack {
		public void onSuccess(BaseRequest request, BaseResponse response);

		public void onException(java.lang.Exception e);
	}

	/** Builds "url?name=value&..." from the request's public instance fields, transient ones left out. */
	String getUrl(BaseRequest request) {
		String url = "";
		url += request.url + "?";
		Class<?> cls = request.getClass();
		Field[] fs = cls.getFields();
		// getFields returns only public fields, inherited ones included. That is why url has to be
		// skipped and why the private serialVersionUID never appears. The order of the fields is
		// not guaranteed.
		for (Field f : fs) {
			int modifiers = f.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
				continue;
			}
			if (f.getName().equals("url")) {
				continue;
			}
			url += f.getName();
			url += "=";
			f.setAccessible(true);
			try {
				if (f.get(request) != null) {
					url += URLEncoder.encode(f.get(request).toString(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every pair ends in "&", even when its value is null ("name=") or reading it failed.
			// Example: user_x "1.5" and user_y "a b" give "...?user_x=1.5&user_y=a+b&".
			url += "&";
		}
		return url;
	}

}
