/*
 * Shows the price table. onCreate sets the title, creates the loading dialog and calls initPay.
 * initPay requests Urls.PRICE_PORT with a plain BaseRequest and puts the reply's content into
 * text_pay.
 */
package com.quadania.zxy.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quadania.zxy.R;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.Urls;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.PayObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;

public class PayActivity extends DJActivity {
    
    TitleModule titleModule;
    @ViewInject(R.id.text_pay)TextView text_pay;
    DialogModule myDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        InjectHelper.init(this, this);
        titleModule = new TitleModule(this, "价格表");
        // Created before initPay because initPay shows it right away.
        myDialog = new DialogModule(context);
        initPay();
    }

    /**
     * The dialog is dismissed on success, on a failed response and on an exception. Only success
     * changes the text, so text_pay keeps its layout value otherwise.
     */
    void initPay() {
        myDialog.show();
        BaseRequest request = new BaseRequest();
        request.url = Urls.PRICE_PORT;
        RequestControl control = RequestControl.getInstance();
        control.doGet(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                    JsonStrResponse jsonStrResponse) {
                if (jsonStrResponse.isSuccess()) {
                    JsonObjResponse<PayObj> mmoResp = JsonObjResponse
                            .newInstance(PayObj.class, jsonStrResponse);
                    PayObj po = mmoResp.jsonObj;
                    text_pay.setText(po.content);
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
}
