/*
 * Collects an order with a start address, a destination and a phone number, and sends it through
 * RequestControl. If the intent carries a recording path under the speak extra, the screen runs in
 * voice mode: the recording can be played back, and confirming uploads it before the order
 * request. Otherwise the screen shows address entry, and the destination field fetches suggestions
 * as the user types. Those suggestions go through getPlace into tpioList and are shown by
 * PlaceAdapter. The shared myDialog is shown when an upload or order starts and is dismissed on
 * each reply or exception.
 */
package com.quadania.zxy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.base.BaseLvAdapter;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.OrderRequest;
import com.quadania.zxy.http.request.ThinkPortRequest;
import com.quadania.zxy.http.request.UploadRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.ThinkPortObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;
import com.quadania.zxy.util.SpeechUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class TwoActivity extends DJActivity {
	/**
	 * Created by initList on the first suggestion result; later results only notify it.
	 */
	PlaceAdapter adapter;
	/**
	 * Location captured at init and used only to prefill the start field; addOrder reads a fresh
	 * one from AppContext.
	 */
	BDLocation db;
	TitleModule titleModule;
	@ViewInject(R.id.text_speak)
	TextView text_speak;
	@ViewInject(R.id.ll_address)
	LinearLayout ll_address;
	@ViewInject(R.id.ll_speak)
	LinearLayout ll_speak;
	@ViewInject(R.id.edit_address_from)
	EditText edt_addressfrom;
	@ViewInject(R.id.edit_address_to)
	EditText edt_addressto;
	@ViewInject(R.id.edit_phone)
	EditText edt_phone;
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	SpeechUtil su;
	@ViewInject(R.id.text_name)
	TextView text_name;
	/**
	 * Set only in voice mode; the OK handler uses it to pick the voice path, and addOrder sends it
	 * as voic.
	 */
	String fileName;
	public static final String EXTAR_TYPE_SPEADK="speak";
	public static final String EXTAR_ADDRESS="address";
	public static final String EXTAR_INDENT="indent";
	public static final String EXTAR_INDENTNAME="indent_name";
	ThinkPortObj tpo;
	/**
	 * The same list instance is read by PlaceAdapter and refilled in place, so the adapter never
	 * needs a new reference.
	 */
	List<ThinkPortObj.ThinkPortInfoObj> tpioList;
	@ViewInject(R.id.lv_search)
	ListView lv_search;
	DialogModule myDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_activity);
		myDialog=new DialogModule(this);
		// init runs first because btn_ok is bound by the injection inside it.
		init();  
		btn_ok.setOnClickListener(click);
	}

	void init(){
		
		InjectHelper.init(this,this);
		titleModule=new TitleModule(this,getResources().getString(R.string.title_one));
		su=new SpeechUtil(this);
		tpioList=new ArrayList<ThinkPortObj.ThinkPortInfoObj>();
		AppContext context=AppContext.getInstance();
		// The start address is prefilled only once a location is known. addOrder checks it again.
		db=context.getmBDLocation();
		if(db!=null)
			edt_addressfrom.setText(db.getAddrStr());
		if(getIntent().getStringExtra(EXTAR_ADDRESS)!=null)
			edt_addressto.setText(getIntent().getStringExtra(EXTAR_ADDRESS));
		// Only the file name is kept here; speakUpload reads the full path from the intent again.
		if(getIntent().getStringExtra(EXTAR_TYPE_SPEADK)!=null){
			McViewUtil.show(ll_speak);
			 File f=new File(getIntent().getStringExtra(EXTAR_TYPE_SPEADK));
			 fileName=f.getName();
			text_speak.setOnClickListener(click);
			
		}else{
			McViewUtil.show(ll_address);
		}
		// A non-empty indent extra names a chosen driver; addOrder sends the same id with assign
		// set to "1".
		if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTAR_INDENT))){
			McViewUtil.show(text_name);
			text_name.setText("该订单将指定由"+getIntent().getStringExtra(EXTAR_INDENTNAME)+"接单");
		}
		// The order later sends the stored user phone, not the text of this field.
		edt_phone.setText(context.getUserObj().phone);
		edt_addressto.addTextChangedListener(watcher);
		edt_addressto.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger on an empty destination sends an empty query, which fetches
				// history.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(TextUtils.isEmpty(edt_addressto.getText().toString())){
						McLog.d("查询历史");
						getPlace("");
					}
				}
				// Returning false leaves the touch unconsumed, so the field still gets focus and
				// cursor handling.
				return false;
			}
		});
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the playback text and the OK button.
			switch(v.getId()){
			case R.id.text_speak:
				su.play(fileName);
				break;
			case R.id.btn_ok:
				// In voice mode the destination is not checked; the upload runs first and places
				// the order on success.
				if(fileName!=null){
					speakUpload(getIntent().getStringExtra(EXTAR_TYPE_SPEADK));
				}else{
					if(!TextUtils.isEmpty(edt_addressto.getText().toString())){
						addOrder();
					}else{
						McToastUtil.show("请输入目的地。");
					}
				}
				break;
			}
		}
	};
	/**
	 * Builds the order from the form, the current location and the intent extras, then finishes
	 * the screen on success.
	 */
	void addOrder(){
		// Ordering needs a location; the voice path gets here with its dialog showing.
		if(AppContext.getInstance().getmBDLocation()==null){
			McToastUtil.show("请定位成功后重新尝试。");
			myDialog.dismiss();
			return;
		}
		myDialog.show();
		OrderRequest request=new OrderRequest();
		request.start_name=edt_addressfrom.getText().toString();
		request.end_name=edt_addressto.getText().toString();
		if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTAR_INDENT))){
			request.driver_id=getIntent().getStringExtra(EXTAR_INDENT);
			request.assign="1";
		}
		// start_x carries the latitude and start_y the longitude, each turned into a string by
		// appending "".
		request.start_x=AppContext.getInstance().getmBDLocation().getLatitude()+"";
		request.start_y=AppContext.getInstance().getmBDLocation().getLongitude()+"";
		request.hphone=AppContext.getInstance().getUserObj().phone;
		request.voic=fileName;
		RequestControl control = RequestControl.getInstance();
		control.doGet(request, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonStrResponse) {
				// On failure only the dialog closes, and the form stays filled for another try.
				if (jsonStrResponse.isSuccess()) {
					McToastUtil.show("下单成功！");
					myDialog.dismiss();
					finish();
				} else {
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
	 * The dialog shown here stays up through the chained addOrder, which shows it again and
	 * dismisses it on its own reply.
	 */
	void speakUpload(String filePath){
		myDialog.show();
		UploadRequest request=new UploadRequest();
		request.paramName="myFile";
		File f=new File(filePath);
		 request.myFile=f.getName();
		// A missing file is only printed, and the upload is sent without a stream.
		try {
			request.inputStream=new FileInputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
        RequestControl requestControl=RequestControl.getInstance();
        requestControl.doUpload(request, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				if(jsonResponse.isSuccess()){
					addOrder();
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
	 * Text lengths before and after the latest edit of the destination field.
	 */
	int start,end;
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int index, int before, int count) {
			McLog.d("正在输入...");
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int index, int count, int after) {
			start=s.toString().length();
			McLog.d("输入前:"+s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			McLog.d("输入后:"+s.toString());
			end = s.toString().length();
			// A search runs unless the field is empty or exactly one character was removed. Typing
			// "ab" to "abc" gives 2-3=-1 and searches. Deleting back to "ab" gives 3-2=1 and does
			// not search. Clearing the field does not search either.
			if(!TextUtils.isEmpty(s.toString())&&(start-end!=1))
				getPlace(s.toString());
		}
	};
	/**检索地址*/
	void getPlace(String placeName){
		ThinkPortRequest request=new ThinkPortRequest();
		request.place_name=placeName;
		request.user_phone=AppContext.getInstance().getUserObj().phone;
		RequestControl requestControl=RequestControl.getInstance();
		requestControl.doGet(request, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonStrResponse) {
				// A failure, or a reply without a list, leaves the suggestions as they are.
				if(!jsonStrResponse.isSuccess())
					return;
				// Parses the raw reply into a ThinkPortObj; tpo keeps the latest one.
				JsonObjResponse<ThinkPortObj> ubResp = JsonObjResponse.newInstance(ThinkPortObj.class, jsonStrResponse);
				tpo=ubResp.jsonObj;
				if(tpo==null||tpo.list==null)
					return;
				// The old suggestions are replaced only once a usable list has arrived.
				tpioList.clear();
					for (ThinkPortObj.ThinkPortInfoObj o:tpo.list) {
						tpioList.add(o);
					}
				initList();
			}
			@Override
			public void onException(Exception e) {
				myDialog.dismiss();
				super.onException(e);
			}
		});
	}
	/**
	 * Makes the list visible. The first call creates the adapter and also registers it as the
	 * item-click listener.
	 */
	void initList(){
		McViewUtil.show(lv_search);
		if(adapter==null){
			adapter = new PlaceAdapter();
			lv_search.setAdapter(adapter);
			lv_search.setOnItemClickListener(adapter);
		}else adapter.notifyDataSetChanged();
	}
	class PlaceAdapter extends BaseLvAdapter {
		@Override
		public int getCount() {
			// Counts the shared list, so clearing it empties the view on the next refresh.
			return  tpioList.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder vh = null;
			// New rows are inflated and bound once, with the holder stored in the tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_sq_search,
						null);

				vh = new SearchViewHolder();
				InjectHelper.init(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (SearchViewHolder) convertView.getTag();
			}
				vh.text.setText(tpioList.get(position).name);
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The watcher is off while the picked name is set, so picking starts no new search.
			edt_addressto.removeTextChangedListener(watcher);
			edt_addressto.setText(tpioList.get(position).name);
			edt_addressto.addTextChangedListener(watcher);
			// Clears the suggestions, leaving the list visible but empty.
			tpioList.clear();
			initList();
		}
	}
	class SearchViewHolder {
		@ViewInject(R.id.text1)
		TextView text;
	}
	/**
	 * Returns true only when both addresses are non-empty; otherwise it toasts about the first
	 * missing one.
	 */
	boolean isFilled(){
		boolean r=false;
		if(TextUtils.isEmpty(edt_addressfrom.getText().toString())){
			McToastUtil.show("请输入出发地。");
		}else if(TextUtils.isEmpty(edt_addressto.getText().toString())){
			McToastUtil.show("请输入目的地。");
		}else r=true;
		return r;
	}
}
