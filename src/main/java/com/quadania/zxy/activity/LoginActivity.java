/*
 * Logs a user in with phone number and password and keeps the result app-wide. The confirm button
 * runs isFilled and then userLogin, which posts the credentials. On success the response data is
 * parsed into a UserObj and stored in AppContext both as raw text and as an object. The phone is
 * then set as the push alias before the screen closes. The register button opens UserAddActivity
 * and closes this screen.
 */
package com.quadania.zxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.account.UserAddActivity;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.UserLoginRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.UserObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class LoginActivity extends DJActivity {
	public static final String FILE_LOGIN_NAME="search_name";
	/**
	 * 电话号码
	 */
	@ViewInject(R.id.edit_phone)
	EditText edit_phone;
	
	/**
	 * 密码
	 */
	@ViewInject(R.id.edit_pwd)
	EditText edt_pwd;
	
	/**
	 * 登录
	 */
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	
	/**
	 * 如果没有账号，请注册
	 */
	@ViewInject(R.id.btn_adduser)
	Button btn_adduser;
	
	TitleModule titleModule;
	DialogModule myDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_activity);
		InjectHelper.init(this, this);
		myDialog=new DialogModule(this);
		titleModule=new TitleModule(this,"登入");
		// Hides the title bar's left button on this screen.
		McViewUtil.hiden(titleModule.btn_left);
		btn_ok.setOnClickListener(click);
		btn_adduser.setOnClickListener(click);
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				if(isFilled()){
					userLogin();
				}
				break;
			case R.id.btn_adduser:
				Intent intent=new Intent(LoginActivity.this,UserAddActivity.class);
				startActivity(intent);
				
				// Finishing here removes the login screen from the back stack, so leaving the
				// registration screen does not return to it.
				finish();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 登录
	 */
	void userLogin(){
		myDialog.show();
		UserLoginRequest request=new UserLoginRequest();
		request.phone=edit_phone.getText().toString();
		request.userpwd=edt_pwd.getText().toString();
		
		RequestControl control=RequestControl.getInstance();
		// Credentials go out with doPost, while the feedback and profile requests use doGet.
		control.doPost(request, new RequestControl.OnRequestCallback2(){

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				
				if (jsonStrResponse.isSuccess()) {
					// Parses the same response into a typed UserObj, whose phone is used for the
					// push alias below.
					JsonObjResponse<UserObj> ubResp=JsonObjResponse.newInstance(UserObj.class, jsonStrResponse);
					UserObj ub=ubResp.jsonObj;
					// Stores the raw data string together with the parsed object. MeActivity calls
					// this same method with two nulls when logging out.
					AppContext.getInstance().updateUser(jsonStrResponse.data.toString(),ub);
					
					
					// Registers the account's phone as this device's push alias, passing no tag
					// set.
					JPushInterface.setAliasAndTags(LoginActivity.this,ub.phone, null);
					McToastUtil.show("登入成功！");
					myDialog.dismiss();
	                finish();
	            } else {
	            	// On a failed login the dialog closes and both typed fields stay for a retry.
	            	// No toast is shown from this branch.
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
	 * 判断状态
	 */
	boolean isFilled(){
		// The phone is checked before the password, so with both empty only the phone prompt
		// appears. Only emptiness is checked, not the number's format.
		if(TextUtils.isEmpty(edit_phone.getText().toString())){
			McToastUtil.show("请输入手机号。");
			return false;
		}
		
		if(TextUtils.isEmpty(edt_pwd.getText().toString())){

			McToastUtil.show("请输入密码。");
			return false;
		}
		return true;
	}

}
