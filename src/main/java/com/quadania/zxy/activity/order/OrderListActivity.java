/*
 * Lists the signed-in user's orders and lets several of them be deleted at once. initOrderList
 * runs on every onResume and fetches orders by the user's phone number. updateList then resets
 * mCheck, a list of selection flags kept index for index with orderListObj.list, and binds
 * OrderListAdapter. The right title button toggles edit mode, which shows the row checkboxes and
 * the delete bar; in edit mode the left title button selects all, otherwise it closes the screen.
 * The delete bar's button joins the checked ids and sends them, and on success the screen leaves
 * edit mode and reloads.
 */
package com.quadania.zxy.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.activity.DJActivity;
import com.quadania.zxy.activity.base.BaseLvAdapter;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.request.BaseRequest;
import com.quadania.zxy.http.request.OrderDeleteRequest;
import com.quadania.zxy.http.request.OrderListRequest;
import com.quadania.zxy.http.response.JsonObjResponse;
import com.quadania.zxy.http.response.JsonStrResponse;
import com.quadania.zxy.http.response.OrderDeleteObj;
import com.quadania.zxy.http.response.OrderListObj;
import com.quadania.zxy.module.DialogModule;
import com.quadania.zxy.module.TitleModule;
import com.quadania.zxy.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class OrderListActivity extends DJActivity {

    TitleModule titleModule;
    @ViewInject(R.id.lv_order_list)
    ListView list;
    boolean isEdit;

    @ViewInject(R.id.ll_del)
    LinearLayout ll_del;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    /**
     * In edit mode it rebuilds mCheck as all true, one flag per order, and redraws the rows so
     * every checkbox appears ticked.
     */
    View.OnClickListener titleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isEdit) {
                // 全选
                mCheck = new ArrayList<Boolean>();
                for (OrderListObj.OrderInfoObj obj : orderListObj.list)
                    mCheck.add(true);

                if (adapter == null) {
                    adapter = new OrderListAdapter();
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(adapter);
                } else
                    adapter.notifyDataSetChanged();
            } else {
                finish();
            }
        }
    };

    DialogModule myDialog;
    OrderListObj orderListObj;
    OrderListAdapter adapter;
    List<Boolean> mCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist_activity);
        InjectHelper.init(this, this);
        myDialog = new DialogModule(this);
        isEdit = false;
        titleModule = new TitleModule(this, "我的订单");
        titleModule.setLeftButtonOnClickListenter(titleClick);
        // 设置编辑按钮
        titleModule.setButtonRightBackground(R.drawable.button_edit);
        titleModule.setButtonRightText("编辑");
        titleModule.setRightButtonOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before the first load finishes or when the list is empty;
                // both cases would leave nothing to select.
                if (orderListObj == null || orderListObj.list.length == 0) {
                    McToastUtil.show("当前没有订单。");
                    return;
                }
                // Both branches call updateList, so selections are cleared on entering and on
                // leaving edit mode and never carry over.
                if (!isEdit) {
                    isEdit = !isEdit;
                    titleModule.setButtonRightText("取消");
                    titleModule.setButtonLeftText("全选");
                    titleModule.setButtonLeftBackground(R.drawable.button_left_bg);
                    updateList();
                } else {
                    isEdit = !isEdit;
                    titleModule.setButtonRightText("编辑");
                    titleModule.setButtonLeftText("");
                    titleModule.setButtonLeftBackground(R.drawable.button_back);
                    updateList();
                }
                McViewUtil.showORHiden(ll_del, isEdit);
            }
        });

        btn_ok.setOnClickListener(click);
    }

    /**
     * Needs orderListObj to be loaded. The first call creates the adapter and also registers it as
     * the item click listener; later calls only refresh it.
     */
    void updateList() {
        // 初始化标示数组
        mCheck = new ArrayList<Boolean>();
        for (OrderListObj.OrderInfoObj obj : orderListObj.list)
            mCheck.add(false);

        if (adapter == null) {
            adapter = new OrderListAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    // 数据请求
    void initOrderList() {
        myDialog.show();
        OrderListRequest request = new OrderListRequest();
        // Orders are looked up by the phone number of the user held in AppContext.
        request.phone = AppContext.getInstance().getUserObj().phone;

        RequestControl control = RequestControl.getInstance();
        control.doGet(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse response) {
                if (response.isSuccess()) {
                    // 执行后续动作
                    JsonObjResponse<OrderListObj> ubResp = JsonObjResponse.newInstance(OrderListObj.class, response);
                    orderListObj = ubResp.jsonObj;

                    // 结束掉对话框
                    myDialog.dismiss();

                    // Rebuilds mCheck to the new list's length before the rows redraw, since
                    // getView reads mCheck.get(position) for every row.
                    updateList();
                } else {
                    // 结束对话框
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
     * indent_id carries the comma-joined ids and num carries their count, sent as a string.
     */
    void deleteOrder(String indent_id, int num) {
        myDialog.show();
        OrderDeleteRequest request = new OrderDeleteRequest();
        request.indent_id = indent_id;
        request.number = num + "";

        RequestControl control = RequestControl.getInstance();
        control.doGet(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse response) {
                if (response.isSuccess()) {
                    // 执行后续动作
                    JsonObjResponse<OrderDeleteObj> ubResp = JsonObjResponse.newInstance(OrderDeleteObj.class, response);

                    // The delete bar is only reachable after entering edit mode, so this toggle
                    // normally returns the screen to normal mode, matching the title reset below.
                    isEdit = !isEdit;
                    titleModule.setButtonRightText("编辑");
                    titleModule.setButtonLeftText("");
                    titleModule.setButtonLeftBackground(R.drawable.button_back);
                    McViewUtil.showORHiden(ll_del, isEdit);

                    // Dropping the adapter makes the next updateList build a new one with an empty
                    // row cache.
                    adapter = null;
                    // Shows the dialog again; the reload's own callback dismisses it.
                    initOrderList();

                    // A flag of "0" counts as a successful delete; any other flag shows the
                    // response's error text.
                    if (ubResp.jsonObj.flag.equals("0"))
                        McToastUtil.show("删除成功。");
                    else
                        McToastUtil.show(response.error);
                } else {
                    // 结束对话框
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

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 首先获取订单数和订单号
            StringBuffer sb = new StringBuffer();
            int sum = 0;
            for (int i = 0; i < mCheck.size(); i++) {
                if (mCheck.get(i)) {
                    // 选择了此项,执行后续动作
                    if (sb.length() > 0)
                        sb.append(",");

                    sum++;
                    sb.append(orderListObj.list[i].indent_id);
                }
            }

            if (sum == 0) {
                McToastUtil.show("请选择要删除的订单");
            } else {
                deleteOrder(sb.toString(), sum);
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from OrderInfoActivity after a cancellation or
        // boarding shows the new status.
        initOrderList();
        super.onResume();
    }

    /**
     * Keeps one inflated row per position in map and ignores convertView, so each position always
     * gets its own view and holder.
     */
    class OrderListAdapter extends BaseLvAdapter {
        HashMap<Integer, View> map = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return orderListObj.list.length;
        }

        @Override
        public OrderListObj.OrderInfoObj getItem(int i) {
            return orderListObj.list[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            final LvViewHolder vh;
            if (map.get(position) == null) {
                view = View.inflate(OrderListActivity.this.context, R.layout.list_order_item, null);
                // 获取到各个对象
                vh = new LvViewHolder();
                InjectHelper.init(vh, view);

                map.put(position, view);

                vh.cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        // position is captured when the row is first built, and the row stays tied
                        // to that position through the cache, so the flag it writes lines up with
                        // the list.
                        mCheck.set(position, cb.isChecked());
                    }
                });
                view.setTag(vh);
            } else {
                view = map.get(position);
                vh = (LvViewHolder) view.getTag();
            }

            vh.text_addressfrom.setText(getItem(position).start_name);
            // Here the placeholder depends on a non-empty voice field, while OrderInfoActivity
            // checks for an empty end_name.
            if (!TextUtils.isEmpty(getItem(position).voice)) {
                vh.text_addressto.setText("[语音信息]");
            } else {
                vh.text_addressto.setText(getItem(position).end_name);
            }
            vh.text_time.setText(getItem(position).phone);
            vh.text_time.setText(DateUtil.getMonthDay(getItem(position).time));
            McViewUtil.showORHiden(vh.cb, isEdit);
            // The checkbox is rebound from mCheck on every call, so redrawing after select all or
            // a reset shows the stored state.
            vh.cb.setChecked(mCheck.get(position));
            // Status codes match those in OrderInfoActivity; an unknown code leaves the text and
            // color from the cached row's last binding.
            switch (Integer.parseInt(getItem(position).status)) {
                case 0:
                    vh.text_static.setText("等待接单");
                    vh.text_static.setTextColor(Color.GRAY);
                    break;
                case 1:
                    vh.text_static.setText("已接单");
                    vh.text_static.setTextColor(Color.MAGENTA);
                    break;
                case 2:
                    vh.text_static.setText("已上车");
                    vh.text_static.setTextColor(Color.BLUE);
                    break;
                case 3:
                    vh.text_static.setText("订单完成");
                    vh.text_static.setTextColor(Color.GREEN);
                    break;
                case 4:
                    vh.text_static.setText("订单取消");
                    vh.text_static.setTextColor(Color.RED);
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);

            Bundle bundle = new Bundle();
            // Passes the whole order under EXTAR_ORDER, which OrderInfoActivity.init reads back.
            bundle.putSerializable(OrderInfoActivity.EXTAR_ORDER, getItem(i));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Filled by InjectHelper from one inflated row and kept as that row's tag.
     */
    static class LvViewHolder {
        @ViewInject(R.id.text_addressfrom)
        TextView text_addressfrom;
        @ViewInject(R.id.text_addressto)
        TextView text_addressto;
        @ViewInject(R.id.text_time)
        TextView text_time;
        @ViewInject(R.id.cb)
        CheckBox cb;
        @ViewInject(R.id.text_static)
        TextView text_static;
    }
}
