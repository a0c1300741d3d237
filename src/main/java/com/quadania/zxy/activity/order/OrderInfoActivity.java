/*
 * Shows one order handed over as a serializable intent extra and lets the rider act on it. init
 * fills the address and time, then lays out driver, fare and status views by the numeric status.
 * The bottom button's shared click listener reads the same status: "0" cancels the order and "1"
 * reports boarding. Each action shows a dialog, sends a GET through RequestControl, and closes the
 * screen on success. When there is no destination name, initVoice finds or downloads a voice file
 * into SpeechUtil.FILE_URL and sets isReadly, so that tapping the destination plays it.
 */
package com.quadania.zxy.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.zxy.R;
import com.quadania.zxy.activity.DJActivity;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.Urls;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.OrderDelRequest;
import com.quadania.zxy.http.request.OrderOnCarRequest;
import com.quadania.zxy.http.response.BaseResponse;
import com.quadania.zxy.http.response.DownLoadResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;
import com.quadania.zxy.util.FileUtils;
import com.quadania.zxy.util.SpeechUtil;
import com.quadania.zxy.util.UtilPhone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class OrderInfoActivity extends DJActivity {
    public static final String EXTAR_ORDER = "order";
    /**
     * Shown before each request and dismissed in every callback branch, so it never stays up after
     * a reply or an exception.
     */
    DialogModule myDialog;
    /**
     * Read from the intent in init; every later method relies on it being non-null.
     */
    OrderListObj.OrderInfoObj orderInfoObj;
    TitleModule titleModule;
    @ViewInject(R.id.image_phone)
    ImageView image_phone;
    @ViewInject(R.id.text_drivername)
    TextView text_drivername;
    @ViewInject(R.id.text_addressfrom)
    TextView text_addressfrom;
    @ViewInject(R.id.text_addressto)
    TextView text_addressto;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    @ViewInject(R.id.ll_buttom)
    LinearLayout ll_bottom;
    @ViewInject(R.id.rel_driver)
    RelativeLayout rel_driver;
    @ViewInject(R.id.text_quxiao)
    TextView text_quxiao;
    @ViewInject(R.id.image_bingou)
    ImageView image_bingou;
    @ViewInject(R.id.text_status)
    TextView text_status;
    @ViewInject(R.id.rel_money)
    RelativeLayout rel_money;
    @ViewInject(R.id.text_money)
    TextView text_money;
    @ViewInject(R.id.rel_pay_time)
    RelativeLayout rel_pay_time;
    @ViewInject(R.id.text_pay_time)
    TextView text_pay_time;

    SpeechUtil su;
    /**
     * Becomes true only once the voice file is known to exist locally, either at start or after a
     * successful write; it gates playback in the click listener.
     */
    boolean isReadly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderinfo_activity);
        InjectHelper.init(this, this);
        titleModule = new TitleModule(this, "详情");
        // Reset before init, because initVoice inside init may set it to true at once.
        isReadly = false;

        init();
    }

    /**
     * Must run after InjectHelper.init in onCreate, because every view it touches is an injected
     * field.
     */
    void init() {
        myDialog = new DialogModule(this);
        orderInfoObj = (OrderListObj.OrderInfoObj) getIntent().getSerializableExtra(EXTAR_ORDER);
        text_addressfrom.setText(orderInfoObj.start_name);
        // An empty destination name means the destination was given by voice, so the label becomes
        // a red, clickable placeholder.
        if (TextUtils.isEmpty(orderInfoObj.end_name)) {
            text_addressto.setText("[语音信息]");
            text_addressto.setTextColor(Color.RED);
            text_addressto.setOnClickListener(click);
            initVoice();
        } else {
            text_addressto.setText(orderInfoObj.end_name);
        }
        text_time.setText(orderInfoObj.time);

        // Integer.parseInt throws NumberFormatException on a non-numeric status; statuses outside
        // 0 to 4 leave every optional view untouched.
        switch (Integer.parseInt(orderInfoObj.status)) {
            case 0:
                McViewUtil.show(btn_ok);
                btn_ok.setText("取消订单");
                break;
            case 1:
                McViewUtil.show(btn_ok);
                McViewUtil.show(rel_driver);
                text_drivername.setText("司机:" + orderInfoObj.driver_name);
                btn_ok.setText("已上车");
                break;
            case 2:
                McViewUtil.show(ll_bottom);
                McViewUtil.show(rel_driver);
                text_drivername.setText("司机:" + orderInfoObj.driver_name);
                text_status.setText("(已上车)");
                break;
            case 3:
                McViewUtil.show(ll_bottom);
                McViewUtil.show(rel_driver);
                // Fare and settlement time rows appear only when the server sent a non-empty
                // value.
                if (!TextUtils.isEmpty(orderInfoObj.money)) {
                    McViewUtil.show(rel_money);
                    text_money.setText(orderInfoObj.money);
                }
                if (!TextUtils.isEmpty(orderInfoObj.jiesuan_time)) {
                    McViewUtil.show(rel_pay_time);
                    text_pay_time.setText(orderInfoObj.jiesuan_time);
                }


                text_drivername.setText("司机:" + orderInfoObj.driver_name);
                text_status.setText("(已到达)");
                break;
            case 4:
                McViewUtil.show(ll_bottom);
                McViewUtil.invisible(image_bingou);
                text_quxiao.setText("打车失败");
                text_status.setText("(已取消)");
                break;
            default:
                break;
        }

        // Created after the layout work; the click listener uses it only when isReadly is true.
        su = new SpeechUtil(this);

        btn_ok.setOnClickListener(click);
        image_phone.setOnClickListener(click);
    }

    /**
     * Marks the rider as boarded. On success the screen finishes, and OrderListActivity reloads
     * the list in onResume.
     */
    void onCar() {
        myDialog.show();
        OrderOnCarRequest request = new OrderOnCarRequest();
        request.indent_id = orderInfoObj.indent_id;

        RequestControl control = RequestControl.getInstance();
        control.doGet(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse response) {
                if (response.isSuccess()) {
                    McToastUtil.show("上车成功。");
                    myDialog.dismiss();
                    finish();
                } else
                    myDialog.dismiss();
            }

            @Override
            public void onException(Exception e) {
                myDialog.dismiss();
                super.onException(e);
            }
        });
    }

    void deleteOrder() {
        myDialog.show();
        OrderDelRequest request = new OrderDelRequest();
        request.indent_id = orderInfoObj.indent_id;
        // A fixed reason text is sent with every cancellation made from this screen.
        request.remark = "客户取消订单";

        RequestControl control = RequestControl.getInstance();
        control.doGet(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse response) {
                if (response.isSuccess()) {
                    McToastUtil.show("取消成功。");
                    myDialog.dismiss();
                    finish();
                } else
                    myDialog.dismiss();
            }

            @Override
            public void onException(Exception e) {
                myDialog.dismiss();
                super.onException(e);
            }
        });
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_phone:
                    UtilPhone.startActivityToDial(context, orderInfoObj.driver_phone);
                    break;
                case R.id.btn_ok:
                    // Compares the raw status strings, so it matches the switch in init; any other
                    // status makes the button do nothing.
                    if ("0".equals(orderInfoObj.status))
                        deleteOrder();
                    else if ("1".equals(orderInfoObj.status))
                        onCar();
                    break;
                case R.id.text_addressto:

                    if (isReadly)
                        su.play(orderInfoObj.voice);
                    else
                        McToastUtil.show("语音信息尚未准备好");
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Resolves name against the voice folder with canonical paths and accepts it only if the
     * result lies strictly inside that folder. For example, "a.amr" gives base/a.amr and passes,
     * while "../a.amr" resolves to the folder's parent and fails. An empty name, a name that
     * resolves to the folder itself, or an IOException all give false.
     */
    private static boolean isInVoiceFolder(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        try {
            File base = new File(SpeechUtil.FILE_URL).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void initVoice() {
        // A name that fails the folder check stops here, so it is never looked up, downloaded or
        // written, and isReadly stays false.
        if (!isInVoiceFolder(orderInfoObj.voice)) {
            return;
        }
        // 判断有没有文件
        if (FileUtils.isFileExist(SpeechUtil.FILE_URL + "/" + orderInfoObj.voice)) {
            isReadly = true;
        } else {
            // 执行下载动作
            BaseRequest request = new BaseRequest();
            // The download address is built from voice_path, while the file is saved under the
            // voice name.
            request.url = Urls.IP + orderInfoObj.voice_path;

            RequestControl control = RequestControl.getInstance();
            control.doDownload(request, new RequestControl.OnRequestCallBack() {
                @Override
                public void onSuccess(BaseRequest request, BaseResponse response) {
                    DownLoadResponse downLoadResponse = (DownLoadResponse) response;
                    InputStream is = downLoadResponse.inputStream;
                    // Writes the stream to SpeechUtil.FILE_URL under the voice name; a null result
                    // means the write failed.
                    File f = new FileUtils().writeToSDFromInput(SpeechUtil.FILE_URL, orderInfoObj.voice, is);
                    // Set before the null check and reset just below, so it ends true only when a
                    // file was written.
                    isReadly = true;
                    if (f == null) {
                        McToastUtil.show("没有获取语音信息");
                        isReadly = false;
                    }
                }

                // A failed download tells the user too, and isReadly stays false.
                @Override
                public void onException(Exception e) {
                    McToastUtil.show("没有获取语音信息");
                }
            });
        }
    }
}
