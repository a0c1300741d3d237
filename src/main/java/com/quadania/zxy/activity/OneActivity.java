/*
 * Runs the map tab: it builds the map module, locates the user, and switches a ViewFlipper between
 * the map and a nearby-driver list through a radio group. The module and the loading dialog are
 * static, so MyActivity's polling draws driver markers on this same map. The list needs a known
 * location from AppContext; initDriverList sends it, stores the reply in dlo, and then builds or
 * refreshes DriverListAdapter. Each onResume redraws the assigned driver for a logged-in user,
 * clears the overlay otherwise, and returns the radio group to its first button.
 */
package com.quadania.zxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.base.BaseLvAdapter;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.DriverListRequest;
import com.quadania.zxy.http.request.DriverLocRequest;
import com.quadania.zxy.http.response.DriverListObj;
import com.quadania.zxy.http.response.DriverLocObj;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.MapModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class OneActivity extends DJActivity { 
    @ViewInject(R.id.map)MapView mMap;
    /**
     * This static field is replaced on every onCreate; MyActivity reads it to draw driver markers.
     */
    public static MapModule mModule;
    @ViewInject(R.id.btn_loc)Button btn_loc;
    @ViewInject(R.id.title_rg)RadioGroup title_rg;
    @ViewInject(R.id.lv_driver)ListView listView;
    @ViewInject(R.id.vf)ViewFlipper vf;
    DriverListAdapter adapter;
    public static DialogModule myDialog;
    DriverListObj dlo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setContentView; mModule.init must come after InjectHelper.init because
        // it takes the injected mMap.
        mModule = new MapModule();
        setContentView(R.layout.one_activity);
        InjectHelper.init(this, this);
        mModule.init(this, mMap);
        mModule.doLocation();
        mModule.initMKSearch();
        ((RadioButton)title_rg.getChildAt(0)).setChecked(true);
        // The listener is attached after the first button is checked, so that initial selection
        // flips nothing.
        title_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                // With the two children the checks expect, showNext from child 1 wraps around to
                // child 0.
                case R.id.rb1:
                    //显示后一个视图
                    if(vf.getDisplayedChild() != 0)
                        vf.showNext();
                    break;

                case R.id.rb2:
                    //显示前一个视图
                    if(vf.getDisplayedChild() != 1) {
                        // The driver list request needs a location; without one the flipper stays
                        // as it is, and so does the checked button.
                        if(AppContext.getInstance().getmBDLocation() == null){
                            McToastUtil.show("请定位成功后重新尝试。");
                            ((RadioButton)group.getChildAt(0)).setChecked(true);
                            // Re-checking the first button fires this listener again with rb1,
                            // which leaves the flipper where it is, since it is not showing child
                            // 1.
                            return;
                        }
                        // showPrevious from child 0 wraps to the last child, index 1 with two
                        // children; the list request starts after the flip.
                        vf.showPrevious();
                        initDriverList();
                    }                    
                    break;
                default:
                    break;
                }
                
            }
        });
        btn_loc.setOnClickListener(click);
        mModule.setOnTouchPopListener(pop);
        myDialog = new DialogModule(this);
    }
    
    /**
     * Tapping the map pop-up opens TwoActivity with the pop-up's address when the user is logged
     * in, and LoginActivity otherwise.
     */
    MapModule.OnTouchPopListener pop = new MapModule.OnTouchPopListener() {
        
        @Override
        public void onClickPop(String address) {
            Intent intent;
            if (!AppContext.getInstance().isLogin()) {
                intent = new Intent(OneActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(OneActivity.this, TwoActivity.class);
                intent.putExtra("address", address);
            }
            OneActivity.this.startActivity(intent);
        }
    };
    
    View.OnClickListener click = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_loc:
                mModule.moveMineLoc();
                break;

            default:
                break;
            }
            
        }
    };
    
    /**
     * Holds the two text views injected from one list row, so recycled rows skip the view lookup.
     */
    static class LvViewHolder {
        @ViewInject(R.id.text_drivername)TextView text_drivername;
        @ViewInject(R.id.text_count)TextView text_count;
    }

    /**
     * Reads dlo directly. It is created only in initList, which runs after a successful reply has
     * set dlo. The adapter also serves as the list's item click listener.
     */
    class DriverListAdapter extends BaseLvAdapter {

        @Override
        public int getCount() {
            return dlo.list.length;
        }

        @Override
        public DriverListObj.DriverListInfoObj getItem(int position) {
            return dlo.list[position];
        }

        /**
         * Every row reports id 0; onItemClick works from position, not id.
         */
        @Override
        public long getItemId(int position) {
            return 0l;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LvViewHolder lv = null;
            // A new row is inflated, injected into a fresh holder and tagged with it; a recycled
            // row gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(OneActivity.this.context, R.layout.list_driver_item,
                        null);
                lv = new LvViewHolder();
                InjectHelper.init(lv, convertView);
                convertView.setTag(lv);
            } else {
                lv = (LvViewHolder) convertView.getTag();
            }
            lv.text_count.setText("驾龄:" + getItem(position).count);
            lv.text_drivername.setText("司机昵称:" + getItem(position).driver_name);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {
            Intent intent;
            // The driver's did travels as "indent" and the name as "indent_name"; logged-out users
            // are sent to login instead.
            if(AppContext.getInstance().isLogin()){
                intent = new Intent(OneActivity.this, TwoActivity.class);
                intent.putExtra("indent", getItem(position).did);
                intent.putExtra("indent_name", getItem(position).driver_name);
            } else {
                intent = new Intent(OneActivity.this, LoginActivity.class);
            }
            OneActivity.this.startActivity(intent);
        }
    }
    
    void initList(){
        // The first call creates the adapter and attaches it both as adapter and as click
        // listener. Later calls only notify it that dlo was replaced.
        if(adapter == null){
            adapter = new DriverListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * The only caller checks for a location first, so bd is read without a null test. The loading
     * dialog is dismissed on success, on a failed response and on an exception. On failure, dlo
     * and the list keep their previous contents.
     */
    void initDriverList() {
        myDialog.show();
        BDLocation bd = AppContext.getInstance().getmBDLocation();
        DriverListRequest reuqest = new DriverListRequest();
        // 纬度
        reuqest.user_x = String.valueOf(bd.getLatitude());
        // 经度
        reuqest.user_y = String.valueOf(bd.getLongitude());
        RequestControl control = RequestControl.getInstance();
        control.doGet(reuqest, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                    JsonStrResponse jsonStrResponse) {
                if (jsonStrResponse.isSuccess()) {
                    JsonObjResponse<DriverListObj> ubResp = JsonObjResponse
                            .newInstance(DriverListObj.class, jsonStrResponse);
                    dlo = ubResp.jsonObj;
                    initList();
                    myDialog.dismiss();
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
     * Does the same lookup as MyActivity.getDriverInfo, but here the overlay is cleared before the
     * marker is added.
     */
    void getDriverInfo(){
        DriverLocRequest reuqest = new DriverLocRequest();
        reuqest.user_phone = AppContext.getInstance().getUserObj().phone;
        RequestControl control = RequestControl.getInstance();
        control.doGet(reuqest, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                    JsonStrResponse jsonStrResponse) {
                if (jsonStrResponse.isSuccess()) {
                    JsonObjResponse<DriverLocObj> ubResp = JsonObjResponse.newInstance(
                            DriverLocObj.class, jsonStrResponse);
                    final DriverLocObj dlObj = ubResp.jsonObj;
                    if("0".equals(dlObj.flag)){
                        mModule.clearOverlay();
                        // Converts to microdegrees: degrees × 1E6, truncated to int, e.g. 116.404
                        // gives 116404000.
                        GeoPoint gp = new GeoPoint((int)(dlObj.driver_x * 1E6), (int)(dlObj.driver_y * 1E6)); 
                        mModule.addOverlayToMap(gp, dlObj.driver_name, dlObj.driver_phone);
                    } else {
                        McLog.d("没有司机接单");
                        mModule.clearOverlay();
                    }
                } else {
                    McToastUtil.show(jsonStrResponse.error);
                }
            }
            @Override
            public void onException(Exception e) {
                super.onException(e);
            }
        });
    }
    
    @Override
    protected void onResume() {
        mModule.onResume();
        // getDriverInfo reads getUserObj, so it runs only for a logged-in user.
        if(AppContext.getInstance().isLogin()){
            getDriverInfo();
        } else {
            mModule.clearOverlay();
        }
        // Rechecking the first button fires the checked-change listener, which flips back to the
        // map if the list was showing.
        RadioButton rb = (RadioButton) title_rg.getChildAt(0);
        if(!rb.isChecked()){
            rb.setChecked(true);
        }
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        mModule.onPasue();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mModule.onDestroy();
        super.onDestroy();
    }
}
