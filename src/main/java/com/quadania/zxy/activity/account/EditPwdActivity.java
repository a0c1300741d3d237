/*
 * Changes the account password. The current, new and repeated password fields are checked in
 * order, then a POST is sent with the cached user's phone, the current password and the new
 * password. The response's flag field decides the outcome: 0 shows success and closes the screen,
 * while 1 to 3 show the server's error text and keep the form open. The progress dialog is
 * dismissed on every callback path.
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
import com.quadania.zxy.http.request.UserEditPwdRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.UserEditPwdObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;

public class EditPwdActivity extends DJActivity {

	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	@ViewInject(R.id.edit_pwd)
	EditText edit_pwd;
	@ViewInject(R.id.edit_newpwd)
	EditText edit_newpwd;
	@ViewInject(R.id.edit_newpwd_again)
	EditText edit_newpwd_again;
	TitleModule titleModule;
	DialogModule myDialog;
	/**
	 * Holds the same file name that UserAddActivity passes literally to
	 * FilesUtils.setListFileContent.
	 */
	public static final String FILE_LOGIN_NAME = "search_name";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);
		InjectHelper.init(this, this);
		myDialog = new DialogModule(this);
		titleModule = new TitleModule(this, "修改密码");
		btn_ok.setOnClickListener(click);
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// No id check is needed here, because only btn_ok is given this listener.
				if(isFilled()){
					userEdit();
				}
			
		}
	};
	
	void userEdit(){
		myDialog.show();
		UserEditPwdRequest request = new UserEditPwdRequest();
		// The repeated password is not sent; edit_newpwd_again is only compared in isFilled.
		request.phone = AppContext.getInstance().getUserObj().phone;
		request.once_pwd = edit_pwd.getText().toString();
		request.new_pwd = edit_newpwd.getText().toString();
		RequestControl control = RequestControl.getInstance();
		control.doPost(request, new RequestControl.OnRequestCallback2() {
			
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonStrResponse) {
				if(jsonStrResponse.isSuccess()){
					JsonObjResponse<UserEditPwdObj> ubResp = JsonObjResponse.newInstance(UserEditPwdObj.class, jsonStrResponse);
					UserEditPwdObj ub = ubResp.jsonObj;
					// flag arrives as a string and is parsed, so "0" leads to success. A value
					// outside 0 to 3 matches no case, and then only the dialog is dismissed.
					switch (Integer.parseInt(ub.flag)) {
					case 0:
						McToastUtil.show("修改成功。");
						finish();
						break;
					case 1:
					case 2:
					case 3:
						// Shows the top-level error text of the response, not a field of the
						// parsed UserEditPwdObj.
						McToastUtil.show(jsonStrResponse.error);
						break;
					}
					// Placed after the switch so the dialog closes for every flag value, including
					// case 0 after finish().
					myDialog.dismiss();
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
	 * Stops at the first failing check and shows only that toast. For example, new "abc" with
	 * repeat "abd" passes all three empty checks, fails the equals test, and result stays false.
	 */
	boolean isFilled() {
		boolean result = false;
		if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
			McToastUtil.show("请输入原密码。");
		}else if(TextUtils.isEmpty(edit_newpwd.getText().toString())){
			McToastUtil.show("请输入密码。");
		}else if(TextUtils.isEmpty(edit_newpwd_again.getText().toString())){
			McToastUtil.show("请再次输入密码。");
		}else if(!edit_newpwd.getText().toString().equals(edit_newpwd_again.getText().toString())){
			McToastUtil.show("请输入的两次密码不同。");
		}else{
			result = true;
		}
		return result;
	}
}
