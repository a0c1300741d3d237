/*
 * Shows a screen with one button that uploads a recorded audio file, given by its path in the
 * launching intent under the filename extra. onCreate sets the layout, binds the views and
 * attaches the click listener. Each click then sends one upload request through RequestControl.
 * The reply is only logged, and the screen does not change.
 */
package com.quadania.zxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quadania.zxy.R;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.UploadRequest;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.module.TitleModule;
import com.quadania.zxy.util.SpeechUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;

public class SpeakResultActivity extends DJActivity {

	TitleModule titleModule;
	@ViewInject(R.id.btn_listener)
	Button btn_listener;
	
	SpeechUtil su;
	public static final String EXTAR_FILENAME="filename";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speak_activity);
		// Fills the @ViewInject fields from the layout set just above, so it must come after
		// setContentView and before btn_listener is used.
		InjectHelper.init(this,this);
		titleModule=new TitleModule(this,"语音下单");
		btn_listener.setOnClickListener(click);
		su=new SpeechUtil(this);
	}
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The path is read from the intent on every click, so repeated taps upload the same
			// file again.
			speakUpload(getIntent().getStringExtra(EXTAR_FILENAME));
		}
	};
	
	void speakUpload(String filePath){	
		UploadRequest request=new UploadRequest();
		request.paramName="myFile";
		File f=new File(filePath);
		 request.myFile=f.getName();
		// If the file cannot be opened, the stack trace is printed and the request is still sent,
		// with no stream assigned.
		try {
			request.inputStream=new FileInputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
        RequestControl requestControl=RequestControl.getInstance();
        requestControl.doUpload(request, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				// Only the success flag of the reply is logged; nothing is shown to the user.
				McLog.i(jsonResponse.isSuccess());
			}
		});
	}
}
