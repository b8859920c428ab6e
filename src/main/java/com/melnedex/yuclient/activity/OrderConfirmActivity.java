/*
 * Confirms an order built up in SubmitOrderManager. It lists the chosen dishes with a running
 * total and collects party size, meal time and remarks, plus a contact name, phone and address
 * when delivery is chosen, then posts the order as JSON. On creation it reads the shop passed in
 * the intent and starts two requests: the server cart, which is handed to MelnedexDialog, and the
 * user's saved addresses, which are kept in mAInfo to feed the three pick-from-list spinners. The
 * radio group writes the delivery choice into mOrder, and commit reads it back. As an Observer of
 * WatchCartChangeManager, it refreshes the footer total on each cart change until onDestroy
 * unregisters it.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.OrderConfirmListAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.AddressInfo;
import com.melnedex.yuclient.domain.CommitOrder;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ServerShopCartInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.mgr.WatchCartChangeManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.TimeUtils;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.ScrollListView;
import com.melnedex.yuclient.view.SpinnerView;
import com.melnedex.yuclient.view.WheelDialog;
import com.melnedex.yuclient.view.MelnedexDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OrderConfirmActivity extends BaseActivity implements Observer, View.OnClickListener {

    private EditText mEtReserve;// 订餐人数
    private EditText mEtEatTime;// 用餐时间
    private EditText mEtRemarks;// 备注
    private Button mBtOk;// 确定
    private ScrollListView mLvCaiList;// 菜
    private List<ShopCaiInfo.Shop.CaiCat.Cai> mCais;// 菜的数据
    private ImageButton mIbSpinner;
    private TextView mTvTitle;//餐厅名称
    private OrderConfirmListAdapter mOrderConfirmAdapter;
    /**
     * Only is_send is used. The radio listener sets it to "0" or "1", and commit copies it into a
     * fresh order, so this object is never submitted itself.
     */
    private CommitOrder.Order mOrder;//保存是否送餐的选择

    private TextView mTvBack;
    private TextView mTvTitleBar;
    private EditText mEtTrueName, mEtTel, mEtAddress;
    private ImageButton mIbTel, mIbAddress, mIbName;
    private FunctionDataInfo.Shop shop;
    /**
     * Stays null until the address request succeeds. The name, phone and address buttons do
     * nothing while it is null.
     */
    private AddressInfo mAInfo;//请求address返回的地址信息
    private TextView tvAllPrice;
    /**
     * The last server cart parsed in setDoingStr. It is only passed on to MelnedexDialog and is
     * not read anywhere else in this class.
     */
    private ServerShopCartInfo ssc;
    private RadioGroup mRgSend;//是否送餐
    private LinearLayout mLLNo, mLLYes; //是否要送餐
    private TextView tvTip;//提示此餐厅不支持送餐上门业务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Registered before any views exist. update() only touches tvAllPrice, which initView sets
        // up during this same onCreate. onDestroy removes it.
        WatchCartChangeManager.getInstance().addObserver(this);
        initView();
        initValue();
        initListener();
        // Created before the user can tap a radio button, so the listener always has an object to
        // write is_send into.
        mOrder = new CommitOrder.Order();
        // The address request runs after views and listeners exist. If it fails, mAInfo keeps its
        // previous value.
        setUserAddress();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.activity_confirm_tvTitle);
        mLvCaiList = (ScrollListView) findViewById(R.id.activity_confirm_order_listView);
        mEtReserve = (EditText) findViewById(R.id.activity_confirm_etReserve);
        mEtEatTime = (EditText) findViewById(R.id.activity_confirm_etEatTime);
        mEtRemarks = (EditText) findViewById(R.id.activity_confirm_etRemarks);
        mBtOk = (Button) findViewById(R.id.activity_confirm_btOk);
        mIbSpinner = (ImageButton) findViewById(R.id.activity_confirm_order_ibSpinner);

        mTvBack = (TextView) findViewById(R.id.view_title_bar_back);
        mTvTitleBar = (TextView) findViewById(R.id.view_title_bar_title);
        mEtTrueName = (EditText) findViewById(R.id.activity_confirm_order_etTrueName);
        mEtTel = (EditText) findViewById(R.id.activity_confirm_order_etTel);
        mEtAddress = (EditText) findViewById(R.id.activity_confirm_order_etAddress);
        mIbTel = (ImageButton) findViewById(R.id.activity_confirm_order_ibTel);
        mIbAddress = (ImageButton) findViewById(R.id.activity_confirm_order_ibAddress);
        mIbName = (ImageButton) findViewById(R.id.activity_confirm_order_ibName);
        tvAllPrice = (TextView) findViewById(R.id.foot_listview_tvMoney);
        tvTip = (TextView) findViewById(R.id.activity_confirm_order_tvTipSend);


        // The footer is inflated without a parent so it can be passed to addFooterView. Its add
        // button is routed to onClick under foot_listview_ibAdd.
        View footView = LayoutInflater.from(OrderConfirmActivity.this).inflate(R.layout.foot_listview, null);
        footView.findViewById(R.id.foot_listview_ibAdd).setOnClickListener(OrderConfirmActivity.this);
        // tvAllPrice is rebound to the footer's money view, so update() writes to the footer row
        // rather than to the view looked up in the activity layout above.
        tvAllPrice = (TextView) footView.findViewById(R.id.foot_listview_tvMoney);
        tvAllPrice.setText("￥" + SubmitOrderManager.getInstance().getAllPrice()); // 加入数据
        // Added here, before initValue sets the adapter on the list.
        mLvCaiList.addFooterView(footView);

        mLLNo = (LinearLayout) findViewById(R.id.activity_confirm_order_llNo);
        mLLYes = (LinearLayout) findViewById(R.id.activity_confirm_order_llYes);
        mRgSend = (RadioGroup) findViewById(R.id.activity_confirm_order_rg);
    }

    private void initListener() {
        mBtOk.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mIbTel.setOnClickListener(this);
        mIbAddress.setOnClickListener(this);
        mIbName.setOnClickListener(this);
        mEtReserve.setOnClickListener(this);
        mEtEatTime.setOnClickListener(this);
        mRgSend.setOnCheckedChangeListener(listener);
    }

    /**
     * Maps the two radio ids to the visible section and to mOrder.is_send. "No" shows mLLNo and
     * stores "0"; "Yes" shows mLLYes and stores "1". Any other id changes nothing.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.activity_confirm_order_mRbuttonNo:
                    mLLNo.setVisibility(View.VISIBLE);
                    mLLYes.setVisibility(View.GONE);
                    mOrder.is_send = "0";
                    break;
                case R.id.activity_confirm_order_mRbuttonYes:
                    mLLNo.setVisibility(View.GONE);
                    mLLYes.setVisibility(View.VISIBLE);
                    mOrder.is_send = "1";
                    break;

            }
        }
    };

    private void initValue() {
        //传入的Shop对象
        shop = (FunctionDataInfo.Shop) getIntent().getSerializableExtra("shop");
        // The intent must carry a "shop" extra, or shop is null here. An is_send of "0" hides the
        // delivery choice and its tip; any other value, including null, shows them.
        if ("0".equals(shop.is_send)) {
            mRgSend.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        } else {
            mRgSend.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);

        }
        mTvTitleBar.setText(getString(R.string.confirm_order)); // 确认订单
        mTvTitle.setText(shop.shopname);
        // The list SubmitOrderManager returns is handed to the adapter as its data, together with
        // the shop.
        mCais = SubmitOrderManager.getInstance().getList();
        mOrderConfirmAdapter = new OrderConfirmListAdapter(this, shop);
        mLvCaiList.setAdapter(mOrderConfirmAdapter);
        mLvCaiList.setVisibility(View.VISIBLE);
        mOrderConfirmAdapter.setData(mCais);

        // The server cart is fetched only to hand it to MelnedexDialog. On failure, or a null
        // result, the dialog is never given data.
        setDoingStr();
    }

    // 获取备注的String
    private void setDoingStr() {
        String userId = UserLoginManager.getInstance().getUserInfo(this)
                .getUserId();
        ClientRequest.getShopCarList(userId, new XRequestCallBack() {
            @Override
            protected void onSuccess(String result) {
                // Only a non-null body is parsed. Whatever JsonHelper returns is passed to the
                // dialog as it is.
                if (result != null) {
                    ssc = JsonHelper.getObject(result, ServerShopCartInfo.class);
                    // 把获取的数据传给YuecanDialog
                    MelnedexDialog.getInstance(OrderConfirmActivity.this).setServerData(ssc);

                }
            }

            @Override
            protected void onFailure(String msg) {

            }
        });
    }


    // 获取用户的地址列表
    private void setUserAddress() {
        String userId = UserLoginManager.getInstance().getUserInfo(this)
                .getUserId();
        ClientRequest.getAddressList(userId, new XRequestCallBack() {

            @Override
            protected void onSuccess(String result) {
                parserJson(result);
            }

            @Override
            protected void onFailure(String msg) {

            }
        });
    }

    /**
     * Replaces mAInfo with whatever JsonHelper yields for the response. The spinner methods read
     * it on each tap.
     */
    private void parserJson(String jsonStr) {
        mAInfo = JsonHelper.getObject(jsonStr, AddressInfo.class);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The footer's add button is handled here as well, because initView
        // registered this activity as its listener.
        switch (v.getId()) {
            case R.id.activity_confirm_btOk:
                commit();
                break;
            case R.id.activity_confirm_etReserve:
                // The number wheel is given mEtReserve as its target, so the party size comes from
                // the wheel rather than from typing.
                WheelDialog.getInstance().showNumberDialog(mEtReserve, this);

                break;
            case R.id.activity_confirm_etEatTime:
                selectDateTime();
                break;
            case R.id.activity_confirm_order_ibName:
                showNameSpinner();
                break;
            case R.id.activity_confirm_order_ibTel:
                showTelephoneSpinner();
                break;
            case R.id.activity_confirm_order_ibAddress:
                showAddressSpinner();
                break;

            case R.id.foot_listview_ibAdd:
                //当加号被点击的时候，跳转到点菜页，可以继续加菜
                Intent intent = new Intent(OrderConfirmActivity.this, OrderActivity.class);
                // The shop goes out under the key "shopinfo", which differs from the "shop" key
                // this activity reads.
                intent.putExtra("shopinfo", shop);
                startActivity(intent);
                break;
            case R.id.view_title_bar_back:
                finish();
                break;
        }
    }

    // 联系人
    private void showNameSpinner() {
        List<String> names = new ArrayList<String>();
        // With no addresses loaded, the tap is ignored and no spinner appears.
        if (mAInfo != null) {
            for (AddressInfo.Address adr : mAInfo.getAddress_list()) {
                names.add(adr.getTruename());
            }
            SpinnerView sv = new SpinnerView(this);
            sv.showSpinner(mEtTrueName, names);
            sv.setOnSpinnerListener(new SpinnerView.SpinnerListener() {

                @Override
                public void callBack(String name) {
                    // 按名字查找对应的地址
                    AddressInfo.Address address = null;
                    // Takes the first address whose truename equals the chosen name. With two
                    // entries that share a name, the first entry's phone and address are always
                    // filled in.
                    for (AddressInfo.Address adr : mAInfo.getAddress_list()) {
                        if (adr.getTruename().equals(name)) {
                            address = adr;
                            break;
                        }
                    }
                    // If no name matches, the phone and address fields are left untouched.
                    if (address != null) {
                        mEtTel.setText(address.getTelephone());
                        mEtAddress.setText(address.getAddress());
                    }

                }
            });
        }
    }

    // 联系电话
    private void showTelephoneSpinner() {
        List<String> tels = new ArrayList<String>();
        if (mAInfo != null) {
            for (AddressInfo.Address adr : mAInfo.getAddress_list()) {
                tels.add(adr.getTelephone());
            }
            // No listener is set on this spinner, so choosing a phone fills nothing else from the
            // saved address.
            SpinnerView sv = new SpinnerView(this);
            sv.showSpinner(mEtTel, tels);
        }
    }

    // 联系地址
    private void showAddressSpinner() {
        List<String> address = new ArrayList<String>();
        if (mAInfo != null) {
            for (AddressInfo.Address adr : mAInfo.getAddress_list()) {
                address.add(adr.getAddress());
            }
            // As with the phone spinner, no listener is set, so choosing an address fills nothing
            // else.
            SpinnerView sv = new SpinnerView(this);
            sv.showSpinner(mEtAddress, address);
        }
    }

    /**
     * Checks in this order: the cart is not empty, the user id is not empty, and, for delivery
     * only, name, phone and address are filled. The first failed check shows a toast and stops.
     */
    private void commit() {
        // 判断是否点过菜
        if (SubmitOrderManager.getInstance().isEmpty()) {
            UIHelper.showShortToast("没有点菜");
        } else {
            String userId = UserLoginManager.getInstance().getUserInfo(OrderConfirmActivity.this).getUserId();
            if (TextUtils.isEmpty(userId)) {
                UIHelper.showShortToast("用户没有登录");
                return;
            } else {//如果用户已经登录
                String userNum = mEtReserve.getText().toString();
                String preDate = mEtEatTime.getText().toString();
                String orderInfo = mEtRemarks.getText().toString();
                String trueName = mEtTrueName.getText().toString();
                String tel = mEtTel.getText().toString();
                String address = mEtAddress.getText().toString();

                //如果选择要送餐
                if (mOrder.is_send.equals("1")) {
                    if (TextUtils.isEmpty(trueName)) {
                        UIHelper.showShortToast("没有填写名字");
                        return;
                    }
                    if (TextUtils.isEmpty(tel)) {
                        UIHelper.showShortToast("没有填写电话");
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        UIHelper.showShortToast("没有填写地址");
                        return;
                    }
                }
                CommitOrder.Order order = new CommitOrder.Order();
                CommitOrder.Adr adr = new CommitOrder.Adr();
                order.user_num = userNum;

                // The value from TimeUtils.stringToLong is divided by 1000 with truncation and
                // sent as text. For example, 1700000000500 becomes "1700000000".
                order.pre_date = String.valueOf(TimeUtils.stringToLong(preDate) / 1000);
                order.orderinfo = orderInfo;
                order.userid = userId;
                order.is_send = mOrder.is_send;
                adr.address = address;
                adr.telephone = tel;
                adr.truename = trueName;
                // SubmitOrderManager combines the order and the address into the request body.
                String jsonStr = SubmitOrderManager.getInstance().getJson(order, adr);

                // The progress dialog shown here is dismissed in both callbacks.
                showProgress("正在提交...");
                ClientRequest.doCommitOrder(jsonStr, new XRequestCallBack() {

                    @Override
                    protected void onSuccess(String result) {
                        dismissProgress();
                        UIHelper.showShortToast("下单成功");
                        // On success it opens MainActivity flagged with from_confirm, then empties
                        // SubmitOrderManager. This activity itself is not finished here.
                        Intent intent = new Intent(OrderConfirmActivity.this, MainActivity.class);
                        // 设置标签告知主界面是从确认页面跳转过去的
                        intent.putExtra("from_confirm", true);
                        startActivity(intent);
                        SubmitOrderManager.getInstance().clear();

                    }

                    @Override
                    protected void onFailure(String msg) {
                        dismissProgress();
                        UIHelper.showLongToast(OrderConfirmActivity.this, "下单失败!");
                    }
                });

            }
        }
    }

    // 选择日期和时间
    private void selectDateTime() {
        WheelDialog.getInstance().showDateTimeDialog(OrderConfirmActivity.this, mEtEatTime);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Recomputes the total from SubmitOrderManager, so the observable and the data passed in
        // are ignored.
        tvAllPrice.setText("￥" + SubmitOrderManager.getInstance().getAllPrice());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the manager no longer calls update on this
        // activity.
        WatchCartChangeManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

}
