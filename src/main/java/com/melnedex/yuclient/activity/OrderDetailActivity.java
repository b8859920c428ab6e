/*
 * Shows one past order fetched by the "id" intent extra. It displays shop name, order number,
 * party size, table, opening staff, time and amount, an optional discount block, the user's
 * remark, the delivery contact for delivered orders, and the dishes. getOrderDetail shows a
 * progress dialog and requests the order. On success it parses the reply into OrderInfo and fills
 * each section only when its part of the reply is present; on failure it toasts the message.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.ConsumeMenuAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.OrderInfo;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.TimeUtils;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    private TextView tvShopName;
    private TextView tvOrderNo;
    private TextView tvPeopleNum;
    private TextView tvStageNo;
    private TextView tvOpenStage;
    private TextView tvDate;
    private TextView tvTotalPrice;
    private ListView lvConsume;
    private LinearLayout llRebate;
    private TextView tvRebate;
    private TextView tvSubtract;
    private LinearLayout llTotal;
    private TextView tvPayMoney;
    private TextView tvUserRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        // The request is started before the back listener is attached. Both happen within
        // onCreate, so back already works while the reply is pending.
        getOrderDetail();
        initListener();
    }


    private void initView() {
        tvShopName = (TextView) findViewById(R.id.view_title_bar_title);
        tvStageNo = (TextView) findViewById(R.id.order_detail_StageNo);
        tvPeopleNum = (TextView) findViewById(R.id.order_detail_peopleNum);
        tvOrderNo = (TextView) findViewById(R.id.order_detail_no);
        tvOpenStage = (TextView) findViewById(R.id.order_detail_OpenStage);
        tvDate = (TextView) findViewById(R.id.order_detail_date);
        tvTotalPrice = (TextView) findViewById(R.id.order_detail_totalPrice);
        lvConsume = (ListView) findViewById(R.id.order_detail_list);
        llRebate = (LinearLayout) findViewById(R.id.order_detail_ll_rebate);
        tvRebate = (TextView) findViewById(R.id.order_detail_rebate);
        tvSubtract = (TextView) findViewById(R.id.order_detail_subtract);
        llTotal = (LinearLayout) findViewById(R.id.order_detail_ll_total);
        tvPayMoney = (TextView) findViewById(R.id.order_detail_payMoney);

        tvUserRemark = (TextView) findViewById(R.id.order_detail_userRemark);
    }

    private void initListener() {
        findViewById(R.id.view_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取订单详情
    private void getOrderDetail() {
        showProgress("正在加载...");
        // If the extra is missing, null is passed as the id to ClientRequest.
        String id = getIntent().getStringExtra("id");
        ClientRequest.getOrderDetail(id, new XRequestCallBack() {

            @Override
            protected void onSuccess(String result) {
                dismissProgress();
                OrderInfo o = JsonHelper.getObject(result, OrderInfo.class);
                // Order fields and dishes are checked separately. A reply with dishes but no order
                // still fills the menu, and an empty dish list leaves lvConsume without an
                // adapter.
                if (o!=null) {
                    if(o.order!=null) {
                        setOrderInfo(o);
                        addressInfo(o);

                    }
                    if(o.cai!=null&&o.cai.size()>0) {
                        showMenu(o.cai);
                    }
                }
            }

            @Override
            protected void onFailure(String msg) {
                dismissProgress();
                showToast(msg);

            }
        });
    }

    // 订单信息
    private void setOrderInfo(OrderInfo info) {
        tvShopName.setText(info.shopname);
        tvOrderNo.setText(String.format("单号：%s", info.order.orderno));
        tvPeopleNum.setText(String.format("人数：%s", info.order.user_num));
        tvStageNo.setText(String.format("台号：%s", info.order.room_name_str));
        tvOpenStage.setText(String.format("开台：%s", info.order.shopuser));
        tvTotalPrice.setText(String.format("￥%s", info.order.money));
        tvDate.setText(TimeUtils.formatTime(info.order.pre_date));
        // 判断有无折扣
        if (!info.order.money.equals(info.order.d_amount)) {

            llRebate.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvRebate.setText(String.format("折扣：%s", info.order.pdiscount));
            tvSubtract.setText(String.format("￥%s", info.order.ndiscount));
            tvPayMoney.setText(String.format("￥%s", info.order.d_amount));
        }
        //备注信息
        if(!TextUtils.isEmpty(info.order.orderinfo)){
            tvUserRemark.setVisibility(View.VISIBLE);
            tvUserRemark.setText(String.format("用户备注：%s",info.order.orderinfo));

        }
    }


    private void addressInfo(OrderInfo resp) {
        //如果要送餐，显示地址
        if(resp.order.is_send.equals("1")){
            if(resp.address_info!=null){
                findViewById(R.id.porder_ll_address).setVisibility(View.VISIBLE);
                TextView tvSendName = (TextView) findViewById(R.id.porder_address_name);
                TextView tvSendPhone = (TextView) findViewById(R.id.porder_address_phone);
                TextView tvSendAddress = (TextView) findViewById(R.id.porder_address_info);
                OrderInfo.AddressInfo aInfo = resp.address_info;
                tvSendName.setText(getString(R.string.name,aInfo.truename));
                tvSendPhone.setText(getString(R.string.phone,aInfo.telephone));
                tvSendAddress.setText(getString(R.string.addres,aInfo.address));
            }

        }
    }

    //消费菜单
    private void showMenu(List<OrderInfo.Cai> caiList) {
        // A new adapter is built on each call. getOrderDetail calls this at most once per reply.
        ConsumeMenuAdapter adapter = new ConsumeMenuAdapter(this,caiList);
        lvConsume.setAdapter(adapter);
    }


}
