/*
 * Lets the signed-in user replace their phone number. Tapping the OK button checks that the number
 * field is not empty, shows the progress dialog and sends a GET request. The request carries the
 * new number and the number currently cached on the shared AppContext user. On success the cached
 * user is replaced through AppContext.updateUser and the screen closes; on failure or exception
 * only the dialog is dismissed, so the user can retry.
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
import com.quadania.zxy.http.request.EditPhoneRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.UserObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;

public class EditPhoneActivity extends DJActivity {

	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	@ViewInject(R.id.edit_phone)
	EditText edt_phone;
	TitleModule titleModule;
	DialogModule myDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editphone_activity);
		// Called after setContentView and before btn_ok is used, because btn_ok is only assigned
		// through its @ViewInject annotation.
		InjectHelper.init(this, this);
		myDialog = new DialogModule(this);
		titleModule = new TitleModule(this, "号码修改");
		btn_ok.setOnClickListener(click);
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only btn_ok gets this listener, so the default branch does nothing.
			switch (v.getId()) {
			case R.id.btn_ok:
				if(isFilled()){
					editPhone();
				}
				break;
			default:
				break;
			}
		}
	};
	
	void editPhone(){
		myDialog.show();
		EditPhoneRequest request = new EditPhoneRequest();
		request.new_phone = edt_phone.getText().toString();
		// Reads the phone from the cached user, so a user object must already be stored on
		// AppContext when this screen is used.
		request.once_phone =  AppContext.getInstance().getUserObj().phone;
		RequestControl control = RequestControl.getInstance();
		control.doGet(request, new RequestControl.OnRequestCallback2() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				if(jsonStrResponse.isSuccess()){
					JsonObjResponse<UserObj> ubResp = JsonObjResponse.newInstance(UserObj.class, jsonStrResponse);
					UserObj ub = ubResp.jsonObj;
					// Hands AppContext both the raw data JSON and the parsed UserObj, keeping the
					// two in step.
					AppContext.getInstance().updateUser(jsonStrResponse.data.toString(), ub);
					McToastUtil.show("修改成功");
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
	 * Only checks for empty text, so any non-empty input such as "abc" passes and is sent as the
	 * new number.
	 */
	boolean isFilled() {
		boolean result = true;
		if (TextUtils.isEmpty(edt_phone.getText().toString())) {
			McToastUtil.show("请输入手机号。");
			result = false;
		}
		return result;
	}
}
