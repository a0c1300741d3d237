/*
 * Registers a new account. On creation it fetches the agreement text with a GET request. If flag
 * is "0", the text is shown in xyDialog: its accept button only closes the dialog, while its
 * reject button closes the screen. Any other flag, a failed response or an exception also closes
 * the screen. One click listener serves btn_ok and both dialog buttons, telling them apart by view
 * id. Registration posts the phone and password; on success the parsed user is stored on
 * AppContext and the raw data is saved, then the screen finishes.
 */
package com.quadania.zxy.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.DJActivity;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.ProtocolRequest;
import com.quadania.zxy.http.request.UserAddRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.ProtocolObj;
import com.quadania.zxy.http.response.UserObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;
import com.quadania.zxy.module.XieYiModule;
import com.quadania.zxy.util.FilesUtils;

import java.util.ArrayList;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;

public class UserAddActivity extends DJActivity {
	
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	@ViewInject(R.id.edit_phone)
	EditText edt_phone;
	@ViewInject(R.id.edit_pwd)
	EditText edt_pwd;
	@ViewInject(R.id.edit_pwd2)
	EditText edt_pwd2;
	TitleModule titleModule;
	DialogModule myDialog;
	XieYiModule xyDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useradd_activity);
		InjectHelper.init(this, this);
		myDialog = new DialogModule(this);
		titleModule = new TitleModule(this,"帐号注册");
		btn_ok.setOnClickListener(click);
		xyDialog = new XieYiModule(context);
		// Gives both dialog buttons the same listener as btn_ok, so the switch in onClick must
		// cover btn_ok_xieyi and btn_no_xieyi.
		xyDialog.setFalseOnClickListener(click);
		xyDialog.setTrueOnClickListener(click);
		// Starts the agreement request at once, so the progress dialog covers the form until the
		// response arrives.
		userProtocol();
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				if(isFilled()){
					userAdd();
				}
				break;
			// Accepting only closes the agreement dialog and leaves the registration form usable.
			case R.id.btn_ok_xieyi:
				xyDialog.dismiss();
				break;
			// Rejecting closes the dialog and the activity, so registration cannot go on without
			// acceptance.
			case R.id.btn_no_xieyi:
				xyDialog.dismiss();
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	void userProtocol(){
		myDialog.show();
		ProtocolRequest request = new ProtocolRequest();
		RequestControl control = RequestControl.getInstance();
		control.doGet(request, new RequestControl.OnRequestCallback2() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				if(jsonStrResponse.isSuccess()){
					JsonObjResponse<ProtocolObj> ubResp = JsonObjResponse.newInstance(ProtocolObj.class, jsonStrResponse);
					ProtocolObj po = ubResp.jsonObj;
					// Compares with the literal on the left, so a null flag takes the else branch
					// and closes the screen.
					if("0".equals(po.flag)){
						xyDialog.setInitInfo(po.content);
						xyDialog.show();
					}else{
						UserAddActivity.this.finish();
					}
				}else{
					UserAddActivity.this.finish();
				}
				// Runs after every branch, including the ones that have already called finish().
				myDialog.dismiss();
			}
			@Override
			public void onException(Exception e) {
				myDialog.dismiss();
				// A network exception also closes the screen, because the form is only offered
				// after the agreement has been shown.
				UserAddActivity.this.finish();
				super.onException(e);
			}
		});
	}
	
	@SuppressWarnings("static-access")
	void userAdd(){
		myDialog.show();
		UserAddRequest request = new UserAddRequest();
		// edt_pwd2 is not sent; it is only used for the match check in isFilled.
		request.hphone = edt_phone.getText().toString();
		request.userpwd = edt_pwd.getText().toString();
		RequestControl control = RequestControl.getInstance();
		control.doPost(request, new RequestControl.OnRequestCallback2() {
			
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				if(jsonStrResponse.isSuccess()){
					McToastUtil.show("注册成功");
					JsonObjResponse<UserObj> ubResp = JsonObjResponse.newInstance(UserObj.class, jsonStrResponse);
					UserObj ub = ubResp.jsonObj;
					// Stores the parsed user with setUserObj, replacing whatever user AppContext
					// held before.
					AppContext.getInstance().setUserObj(ub);
					// Wraps the raw data JSON in a one-entry list and writes it under
					// "search_name", the name that EditPwdActivity.FILE_LOGIN_NAME also holds.
					ArrayList<String> array = new ArrayList<String>();
					array.add(jsonStrResponse.data.toString());
					FilesUtils.setListFileContent("search_name", array, UserAddActivity.this);
					myDialog.dismiss();
					finish();
				}else{
					myDialog.dismiss();
				}
			}
			@Override
			public void onException(Exception e) {
				myDialog.dismiss();
				super.onException(e);
			}
		});
	}
	
	/**
	 * Checks the password, the repeat, the phone, then the match, and reports only the first
	 * failure. For example, an empty phone with both passwords "a1" shows the phone toast and
	 * returns false.
	 */
	boolean isFilled() {
		boolean result = false;
		if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
			McToastUtil.show("请输入密码。");
		}else if(TextUtils.isEmpty(edt_pwd2.getText().toString())){
			McToastUtil.show("请再次输入密码。");
		}else if(TextUtils.isEmpty(edt_phone.getText().toString())){
			McToastUtil.show("请输入手机号。");
		}else if(!edt_pwd.getText().toString().equals(edt_pwd2.getText().toString())){
			McToastUtil.show("两次输入的密码不同。");
		}else{
			result = true;
		}
		return result;
	}
}
