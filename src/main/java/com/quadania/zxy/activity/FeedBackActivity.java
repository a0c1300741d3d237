/*
 * Collects a free-text feedback message and sends it along with the logged-in user's phone number.
 * A tap on the confirm button runs isCan first. Only when the text passes does initFeedBack show
 * the progress dialog and send the request with doGet. The callback closes the dialog in every
 * outcome, and closes the screen only on success.
 */
package com.quadania.zxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.FeedBackRequest;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;

public class FeedBackActivity extends DJActivity {
	@ViewInject(R.id.edit_content)
	EditText edit_content;
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	
	TitleModule titleModule;
	DialogModule myDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback_activity);
		// Binds the @ViewInject fields. It runs after setContentView so the layout's views exist,
		// and before btn_ok gets its listener on the next lines.
		InjectHelper.init(this, this);
		myDialog=new DialogModule(this);
		titleModule=new TitleModule(this,"意见反馈");
		btn_ok.setOnClickListener(click);

	}
	
	/**
	 * 提交反馈
	 */
	void initFeedBack(){
		myDialog.show();
		FeedBackRequest request=new FeedBackRequest();
		// Reads the phone from the stored user object. FourActivity opens this screen only after
		// its isLogin check passes.
		request.phone=AppContext.getInstance().getUserObj().phone;
		request.idea=edit_content.getText().toString();
		
		RequestControl control=RequestControl.getInstance();
		control.doGet(request, new RequestControl.OnRequestCallback2(){

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				// On failure only the dialog is dismissed, so the typed text stays for another
				// try.
				if (jsonStrResponse.isSuccess()) {
					McToastUtil.show("感谢您的反馈和意见。");
					myDialog.dismiss();
	                finish();
	            } else {
	            	myDialog.dismiss();
	            }
			}
			@Override
	        public void onException(Exception e) {
	        	myDialog.dismiss();
	            // Hands the exception to the callback's default handling once the dialog is
	            // closed.
	            super.onException(e);
	        }
		});
	}
	
	/**
	 * 判断edit_content是否可以提交
	 */
	boolean isCan(){
		boolean b=true;
		// Counts every character of the raw text, spaces included. So 9 characters are rejected
		// with a toast and 10 pass.
		if(edit_content.getText().toString().length()<10){
			McToastUtil.show("至少输入10个字");
			b=false;
		}
		return b;
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isCan()){
				initFeedBack();
			}

		}
	};

}
