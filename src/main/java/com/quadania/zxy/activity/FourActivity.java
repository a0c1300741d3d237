/*
 * Main menu screen with four rows: feedback, account, order list and payment. One shared listener
 * routes each tap by view id. The first three rows check AppContext's login state at tap time and
 * send a logged-out user to LoginActivity instead. The payment row opens PayActivity with no login
 * check.
 */
package com.quadania.zxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.order.OrderListActivity;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McViewUtil;

public class FourActivity extends DJActivity {
	@ViewInject(R.id.rel_account)
	RelativeLayout rel_account;
	@ViewInject(R.id.rel_order)
	RelativeLayout rel_order;
	@ViewInject(R.id.rel_pay)
	RelativeLayout rel_pay;
	@ViewInject(R.id.rel_feedback)
	RelativeLayout rel_feedback;
	
	TitleModule titleModule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.four_activity);
		InjectHelper.init(this, this);
		titleModule=new TitleModule(this,"千秋代驾");
		// Hides the title bar's left button on this screen.
		McViewUtil.hiden(titleModule.btn_left);
		rel_feedback.setOnClickListener(click);
		rel_account.setOnClickListener(click);
		rel_order.setOnClickListener(click);
		rel_pay.setOnClickListener(click);
	}
	
	
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			// Login is checked on every tap rather than once in onCreate. So after logging in and
			// coming back here, the rows open their targets without this screen being recreated.
			switch (v.getId()) {
			case R.id.rel_feedback:
				if(!AppContext.getInstance().isLogin()){
					intent=new Intent(FourActivity.this,LoginActivity.class);
				}else{
					intent=new Intent(FourActivity.this,FeedBackActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.rel_account:
				if(!AppContext.getInstance().isLogin()){
					intent=new Intent(FourActivity.this,LoginActivity.class);
				}else{
					intent=new Intent(FourActivity.this,MeActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.rel_order:
				if(!AppContext.getInstance().isLogin()){
					intent=new Intent(FourActivity.this,LoginActivity.class);
				}else{
					intent=new Intent(FourActivity.this,OrderListActivity.class);
				}
				
				startActivity(intent);
				break;
			case R.id.rel_pay:
				 // Unlike the other three rows, this one needs no login.
				 intent=new Intent(FourActivity.this,PayActivity.class);
				startActivity(intent);
				
				break;
			default:
				break;
			}
			
		}
	};

}
