/*
 * Shows the logged-in user's account details and links to related screens. Each time the screen
 * resumes, initMessage fetches the profile for the stored phone number. It then fills the phone,
 * registration time, points and username fields. Taps route by view id to the order list, the
 * phone editor, the password editor, or a logout dialog. Confirming that dialog clears the stored
 * user and closes the screen.
 */
package com.quadania.zxy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.account.EditPhoneActivity;
import com.quadania.zxy.activity.account.EditPwdActivity;
import com.quadania.zxy.activity.order.OrderListActivity;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.MeMessageRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.MeMessageObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;

public class MeActivity extends DJActivity {
	/**
	 * 手机号码
	 */
	@ViewInject(R.id.text_phone)
	TextView text_phone;
	
	/**
	 * 注册时间
	 */
	@ViewInject(R.id.text_time)
	TextView text_time;
	
	/**
	 * 积分
	 */
	@ViewInject(R.id.text_mark)
	TextView text_mark;
	
	/**
	 * 修改密码
	 */
	@ViewInject(R.id.rel_edit)
	RelativeLayout rel_edit;
	
	/**
	 * 修改手机号码
	 */
	@ViewInject(R.id.ll_message)
	LinearLayout ll_message;
	
	/**
	 * 退出登录
	 */
	@ViewInject(R.id.btn_exit)
	Button btn_exit;
	/**
	 * Filled with the username from the profile response in initMessage.
	 */
	@ViewInject(R.id.text_username)
	TextView text_username;
	
	/**
	 * 订单记录
	 */
	@ViewInject(R.id.rel_account)
	RelativeLayout rel_account;
	
	DialogModule myDialog;
	
	TitleModule titleModule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.me_activity);
		InjectHelper.init(this, this);
		myDialog=new DialogModule(this);
		titleModule=new TitleModule(this,"我的帐户");
		init();
	}
	
	void init(){
		// The four listeners are attached once here. The text fields are filled later, on each
		// resume, by initMessage.
		rel_account.setOnClickListener(click);
		ll_message.setOnClickListener(click);
		btn_exit.setOnClickListener(click);
		rel_edit.setOnClickListener(click);
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// There is no login check here. FourActivity opens this screen only after its own
			// login check.
			case R.id.rel_account:
				intent=new Intent(MeActivity.this,OrderListActivity.class);
				startActivity(intent);
				
				break;
			case R.id.ll_message:
				 intent=new Intent(MeActivity.this,EditPhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.rel_edit:
				intent=new Intent(MeActivity.this,EditPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_exit:
				// Logout asks for confirmation first. The negative button only closes the dialog
				// and leaves the user logged in.
				AlertDialog.Builder builder = new AlertDialog.Builder(MeActivity.this);
				 builder.setMessage("确认退出吗？");
				 builder.setTitle("提示");
				 // Confirming passes null for both stored values to updateUser, the method
				 // LoginActivity fills on success, then closes this screen.
				 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	// 确认退出了
				        	AppContext.getInstance().updateUser(null,null);
				        	McToastUtil.show("退出成功");
				        	dialog.dismiss();
				            finish();
				        }
				 });
				 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            dialog.dismiss();
				        }
				 });
				 builder.create().show();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 用户信息
	 */
	void initMessage(){
		myDialog.show();
		MeMessageRequest request=new MeMessageRequest();
		// Reads the phone from the stored user, so this request relies on a user having been set
		// by a successful login.
		request.phone=AppContext.getInstance().getUserObj().phone;
		
		RequestControl control=RequestControl.getInstance();
		control.doGet(request, new RequestControl.OnRequestCallback2(){

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				if (jsonStrResponse.isSuccess()) {
					JsonObjResponse<MeMessageObj> mmoResp=JsonObjResponse.newInstance(MeMessageObj.class, jsonStrResponse);
					MeMessageObj mmo=mmoResp.jsonObj;
					
					// The phone field shows hphone from the response, not the locally stored phone
					// that was sent.
					text_phone.setText(mmo.hphone);
					text_time.setText(mmo.add_time);
					text_mark.setText(mmo.integral);
					text_username.setText(mmo.username);
					myDialog.dismiss();
	                
	            } else {
	            	// On failure the dialog is dismissed and the fields keep whatever text they
	            	// already had.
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

	@Override
	protected void onResume() {
		// Runs on every resume, not only on creation, so returning from EditPhoneActivity or
		// EditPwdActivity refetches and redraws the details. The dialog is shown before
		// super.onResume is called.
		initMessage();
		super.onResume();
	}
	
	
}
