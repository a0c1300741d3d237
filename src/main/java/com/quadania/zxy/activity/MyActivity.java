/*
 * Hosts the two-tab main screen and the voice or text input bar below it. onCreate wires the tabs,
 * buttons, speech helpers and a daemon timer. Every 10 seconds the timer thread posts to mHandler,
 * which runs initOrder on the main thread to poll for a waiting order. A pending order shows a
 * dialog and calls getDriverInfo, which marks the driver on the map held in OneActivity.mModule.
 * Holding the voice button plays a tip sound and then records; on release, recordTime decides
 * whether filePath goes to TwoActivity. Two back presses within two seconds end the process.
 */
package com.quadania.zxy.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveria.speech.SpeechListener;
import com.umeng.update.UmengUpdateAgent;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.order.OrderInfoActivity;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.DriverLocRequest;
import com.quadania.zxy.http.request.WaitIndentRequest;
import com.quadania.zxy.http.response.DriverLocObj;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.WaitIndentObj;
import com.quadania.zxy.module.SpeekDialogModule;
import com.quadania.zxy.module.WaitDialogModule;
import com.quadania.zxy.util.RecordUtil;
import com.quadania.zxy.util.SpeechUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class MyActivity extends TabActivity {

    @ViewInject(R.id.btn_menu)Button btnMenu;
    @ViewInject(R.id.btn_speek)Button btnSpeek;//语音按钮
    @ViewInject(R.id.btn_edit)Button btnEdit;//文字按钮
    @ViewInject(R.id.ll_button)LinearLayout ll_button;
    @ViewInject(R.id.image_left)ImageView image_left;
    TabHost tabHost;
    /**
     * These are the tags and indicator labels of the map tab (OneActivity) and the second tab
     * (FourActivity); the menu button toggles by tab index, not by tag.
     */
    static final String MODULE_ONE = "module_one";
    static final String MODULE_TWO = "module_two";
    WaitDialogModule wdm;
    /**
     * True while the voice button is the visible input; each image_left tap flips it along with
     * which input button shows.
     */
    boolean isSpeek;
    MediaPlayer mp;
    SpeekDialogModule sdm;
    SpeechUtil su;
    RecordUtil ru;
    /**
     * Holds the path returned by su.startRecord when the tip sound completes; it is sent to
     * TwoActivity as the "speak" extra on release.
     */
    String filePath;
    /**
     * Holds the seconds that the speech listener reports for the current recording; the release
     * compares it with 1 and then resets it to 0.
     */
    int recordTime;
    /**
     * 定时器用于 10s 拉取一次等待接单
     */
    Timer timer;
    TimerTask task;
    /**
     * It is created in a field initializer during activity construction, so it is bound to the
     * main thread's looper. That lets ticks from the timer thread run initOrder where dialogs and
     * views may be touched.
     */
    MyHandler mHandler = new MyHandler();
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message is only a tick; its contents are never read.
            initOrder();
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        InjectHelper.init(this, this);
        UmengUpdateAgent.update(this);
        // 加载等待
        wdm = new WaitDialogModule(this);
        // 是键盘还是语音
        isSpeek = false;
        // Tab 0 loads OneActivity, whose onCreate sets the static mModule that getDriverInfo here
        // draws on.
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(MODULE_ONE).setIndicator(MODULE_ONE)
                .setContent(new Intent(this, OneActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(MODULE_TWO).setIndicator(MODULE_TWO)
                .setContent(new Intent(this, FourActivity.class)));
        tabHost.setCurrentTab(0);
        btnMenu.setOnClickListener(click);
        btnSpeek.setOnClickListener(click);
        btnEdit.setOnClickListener(click);
        // btnSpeek has both listeners. Once the user is logged in the touch listener returns
        // false, so the click still reaches click, whose switch has no case for this button.
        btnSpeek.setOnTouchListener(touch);
        image_left.setOnClickListener(click);
        // 初始化语音dialog
        sdm = new SpeekDialogModule(this);
        // 初始化语音帮助类
        su = new SpeechUtil(this);
        su.setSpeedListener(speech);
        // 录音音量等级
        ru = new RecordUtil();
        ru.setOnSpeedHeightListener(speed);
        // MediaPlayer.create returns a prepared player, so the touch handler can call mp.start
        // directly.
        mp = MediaPlayer.create(this, R.raw.sfx_tips_1_1);
        // Recording starts only after the tip sound finishes, so filePath is set some time after
        // the press, not at ACTION_DOWN; a release before then stops the tip and records nothing.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //开启录音
                filePath = su.startRecord();
            }
        });
        // Polling starts here; onDestroy cancels the timer.
        run();
    }
    
    public void run(){
        
        // An existing timer is reused, but each call schedules a fresh task on it. new Timer(true)
        // runs on a daemon thread.
        if(timer == null)
            timer = new Timer(true);
        task = new TimerTask() {
            public void run() {
                // Login is checked on each tick rather than at scheduling time, so polling takes
                // effect by itself once the user logs in. The network call leaves the timer thread
                // by way of mHandler.
                if(AppContext.getInstance().isLogin()) {
                    Message m = mHandler.obtainMessage();
                    m.sendToTarget();
                }
            }
        };
        // 每10s 拉取一次
        timer.schedule(task, 10000, 10000);
    } 
    
    /**
     * Asks the server whether the logged-in phone has a waiting order. Flag "0" fills the wait
     * dialog, makes a tap open OrderInfoActivity, refreshes the driver marker and shows the
     * dialog. Any other flag does nothing. A failed response shows its error as a toast.
     */
    void initOrder(){
        WaitIndentRequest reuqest = new WaitIndentRequest();
        // getUserObj is read only on ticks where the timer has already seen isLogin return true.
        reuqest.user_phone = AppContext.getInstance().getUserObj().phone;
        RequestControl control = RequestControl.getInstance();
        control.doGet(reuqest, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                    JsonStrResponse jsonStrResponse) {
                if (jsonStrResponse.isSuccess()) {
                    JsonObjResponse<WaitIndentObj> ubResp = JsonObjResponse.newInstance(
                            WaitIndentObj.class, jsonStrResponse);
                    final WaitIndentObj dlObj = ubResp.jsonObj;
                    if("0".equals(dlObj.flag)){
                        wdm.setInitInfo(dlObj);
                        wdm.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // The order travels as a Serializable extra under "order", and the
                                // dialog is dismissed after the activity is started.
                                Intent intent = new Intent(MyActivity.this, OrderInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", dlObj.orderinfo);
                                intent.putExtras(bundle);
                                MyActivity.this.startActivity(intent);
                                wdm.dismiss();
                            }
                        });
                        getDriverInfo();
                        wdm.show();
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
    
    /**
     * Looks up the driver for this user's order. Flag "0" places a marker with the driver's name
     * and phone on OneActivity's shared map module; any other flag logs and clears the overlay.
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
                        // Degrees become integer microdegrees, e.g. 39.915 × 1E6 = 39915000; the
                        // int cast truncates anything past six decimals. driver_x fills the first
                        // (latitude) argument.
                        GeoPoint gp = new GeoPoint((int)(dlObj.driver_x * 1E6), (int)(dlObj.driver_y * 1E6)); 
                        OneActivity.mModule.addOverlayToMap(gp, dlObj.driver_name, dlObj.driver_phone);
                    } else {
                        McLog.d("没有司机接单");
                        OneActivity.mModule.clearOverlay();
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
    
    SpeechListener speech = new SpeechListener() {
        
        @Override
        public void timeConsuming(int type, int secondCount, Object tag) {
            // Only type 1 updates recordTime; callbacks of other types are ignored.
            if (type == 1){
                recordTime = secondCount;
            }
        }

        @Override
        public void recordingVolume(int sampleRate) {
            
        }
        
        @Override
        public void recordOver(int tag) {
            
        }
        
        @Override
        public void playOver(Object volume) {
            
        }
    };
    
    RecordUtil.OnSpeedHeightListener speed = new RecordUtil.OnSpeedHeightListener() {
        
        // Levels 1 to 4 each pick one of four animation frames. Any other level, or any level
        // while the dialog is hidden, leaves the image unchanged.
        @Override
        public void onSpeak(int level) {
            if(sdm.dialog.isShowing()){
                switch (level) {
                case 1:
                    sdm.setImageSrc(R.drawable.record_animation1);
                    break;
                case 2:
                    sdm.setImageSrc(R.drawable.record_animation2);
                    break;
                case 3:
                    sdm.setImageSrc(R.drawable.record_animation3);
                    break;
                case 4:
                    sdm.setImageSrc(R.drawable.record_animation4);
                    break;

                default:
                    break;
                }
            }
        }
    };
    
    /**
     * 语音按钮动作
     */
    View.OnTouchListener touch = new View.OnTouchListener() {
        
        // When logged out, each touch event starts LoginActivity and is consumed by returning
        // true. When logged in, ACTION_DOWN starts the recording sequence, ACTION_UP or
        // ACTION_CANCEL ends it, and false is returned.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!AppContext.getInstance().isLogin()) {
                Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                MyActivity.this.startActivity(intent);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mp.start();
                    sdm.show();
                    // ru reports volume levels to speed, which animates sdm; the recording itself
                    // starts later, in mp's onCompletion.
                    ru.start();
                }
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sdm.dismiss();
                    ru.pause();
                    // Released during the tip sound: stop it, so its completion starts no recording.
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(0);
                    }
                    //停止录音
                    su.stopRecord();
                    // recordTime > 1 needs at least 2 reported seconds. A report of 1 gives the
                    // too-short toast; 2 opens TwoActivity with filePath.
                    if (recordTime > 1) {
                        Intent intent = new Intent(MyActivity.this, TwoActivity.class);
                        intent.putExtra("speak", filePath);
                        MyActivity.this.startActivity(intent);
                    } else { 
                        McToastUtil.show("时间过短，请再说一次");
                    }
                    // Reset so that the next press starts from 0 even if no timeConsuming callback
                    // arrives.
                    recordTime = 0;
                }
                return false;
            }
            return true;
        }
    };
    
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_menu:
                // Chooses the other tab: from tab 0 it goes to 1, and from 1 (or any other index)
                // back to 0.
                int selectIndex = 0;
                if (tabHost.getCurrentTab() == 0) {
                    selectIndex++;
                } 
                tabHost.setCurrentTab(selectIndex);
                // 目前是地图界面
                if(selectIndex == 0){
                    v.setBackgroundResource(R.drawable.menu_four);
                } else {
                    v.setBackgroundResource(R.drawable.menu_five);
                }
                // Clearing exitTime makes the next back press prompt again instead of exiting.
                exitTime = 0;
                break;
            case R.id.image_left:
                // 目前是语音
                if(isSpeek){
                    McViewUtil.invisible(btnSpeek);
                    McViewUtil.show(btnEdit);
                    image_left.setImageResource(R.drawable.icon_yy);
                    // Each tap swaps which of the two input buttons is visible.
                    isSpeek = !isSpeek;
                } else {//目前是文字
                    McViewUtil.invisible(btnEdit);
                    McViewUtil.show(btnSpeek);
                    image_left.setImageResource(R.drawable.icon_keyboard);
                    isSpeek = !isSpeek;
                }
                break;
            case R.id.btn_edit:
                if(!AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                    MyActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(MyActivity.this, TwoActivity.class);
                    MyActivity.this.startActivity(intent);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * 退出时间
     */
    long exitTime = 0l;
    /**
     * The first press, or any press more than 2000 ms after the last prompt, shows a toast and
     * stamps exitTime. A press within 2000 ms, e.g. at 1500 ms, calls finish and System.exit(0).
     * Because exitTime starts at 0, the very first press always prompts.
     */
    public void exit(){
        if ( (System.currentTimeMillis() - exitTime) > 2000) {
            McToastUtil.show("再按一次退出程序!");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
    
    @Override
    protected void onDestroy() {
        // 停止轮询，释放提示音和录音
        timer.cancel();
        // Releases the tip player and the volume helper after the timer stops.
        mp.release();
        ru.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press reaches exit, so auto-repeats from a held key
        // are not counted. Returning true keeps that event from the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
