/*
 * Shows one order: shop, table, head count, totals, discount, delivery address and dishes, with
 * buttons to call service or cancel, pay, refresh and open all orders. onStart picks the source.
 * With an orderId from the constructor or arguments it loads that order, otherwise the user's
 * ongoing order. Both paths end in setDatas, which stores orderInfo and fills or blanks the
 * layout. gotoOrderDetailActivity then hands off to OrderDetailActivity once the status number
 * reaches 49 and clears orderId, so the next onStart falls back to the ongoing order. orderInfo,
 * isService and payMoney are written by setDatas and read by the button handlers, which therefore
 * expect a successful load first.
 */
package com.melnedex.yuclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnedex.client.dialog.DialogPrompt;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.MoreOrderActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.activity.OrderDetailActivity;
import com.melnedex.yuclient.adapter.ConsumeMenuAdapter;
import com.melnedex.yuclient.adapter.ServiceListAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.JPushModel;
import com.melnedex.yuclient.domain.OrderInfo;
import com.melnedex.yuclient.domain.Result;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.StringUtils;
import com.melnedex.yuclient.utils.TimeUtils;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.LoadingView;
import com.melnedex.yuclient.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.List;

public class OrderInfoFragment extends BaseFragment {
	private TextView tvPeopleNum, tvNone, tvTotalPrice, tvRebate, tvSubtract,
			tvPayMoney, tvService, tvRemark, tvDate, tvOpenStage, tvStageNo,
			tvOrderNo, tvShopName;
	private ListView lvConsume;
	private LinearLayout llConsume, llRebate, llBottom, llTotal;
	private RelativeLayout rlTopBar;
	private OrderInfo orderInfo;
	private View mOrderView;
	private ClickListener listener;
	private Dialog mServiceDialog;
	/**
	 * Set by setConsumeOrder: true when the order has a room name, and then the serve button opens
	 * the service dialog instead of the cancel prompt.
	 */
	private boolean isService;
	/**订单id*/
	private String orderId;
	private ScrollView sv;
	/**
	 * Amount handed to payment. It starts as order.money and is replaced by order.d_amount when
	 * the two differ.
	 */
	private String payMoney;
	private LoadingView loadingView;
	private View viewLine;
	
	/**
	 * Used when the system recreates the fragment; onCreate then reads orderId from the arguments,
	 * or it stays null and onStart loads the ongoing order.
	 */
	public OrderInfoFragment() {
		
	}
	
	public OrderInfoFragment(String orderId) {
		this.orderId = orderId;
		// Kept in the arguments too, so a fragment the system recreates shows the same order.
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			orderId = getArguments().getString("orderId");
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		mOrderView = inflater.inflate(R.layout.main_order_layout, null);
		initView();
		initListener();
		return mOrderView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen always reloads the data.
		if(!TextUtils.isEmpty(orderId)) {
			getOrderDetails(orderId);
		} else {
			getDoingOrder();
		}
	}
	
	/**
	 * Clears both copies; clearing only the field would let onCreate restore the id from the
	 * arguments after recreation.
	 */
	public void clearOrderId() {
		this.orderId = null;
		if (getArguments() != null) {
			getArguments().remove("orderId");
		}
	}
	
	/**
	 * Same request as getOrderDetails, but it shows a progress dialog instead of the loading view;
	 * the refresh button calls it.
	 */
	private void refreshOrder(final String oid) {
		showProgress("正在加载...");
		ClientRequest.getOrderDetail(oid, new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				dismissProgress();
				setDatas(result);
				
				gotoOrderDetailActivity(oid);
			}
			
			@Override
			protected void onFailure(String msg) {
				dismissProgress();
				UIHelper.showShortToast(msg);
			}
		});
	}
	
	private void gotoOrderDetailActivity(final String oid) {
		// Returns quietly when no order has loaded yet.
		if(orderInfo == null || orderInfo.order == null) {
			return;
		}
		// 正常的，可以跳转已完成页面
		if(!TextUtils.isEmpty(orderInfo.order.status)) {
			// Example: status "52" parses to 52, which is at least 49, so OrderDetailActivity
			// opens with extra "id" and orderId is cleared; status "12" stays on this screen.
			if(StringUtils.parseInt(orderInfo.order.status) >= 49) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("id", oid);
				mContext.startActivity(intent);
				clearOrderId();
			}
		}
	}
	
	private void getOrderDetails(final String oid) {
		loadingView.startAnimation();
		ClientRequest.getOrderDetail(oid, new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				loadingView.stopAnimation();
				setDatas(result);
				
				gotoOrderDetailActivity(oid);
			}
			
			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast(msg);
				
				// On failure the loading view's retry hook re-runs this same request with the same
				// id.
				loadingView.setOnLoadFaildListener(new LoadingView.OnLoadingViewListener() {
					@Override
					public void loadingFaild() {
						getOrderDetails(oid);
					}
				});
			}
		});
	}
	
	private void getDoingOrder(){
		String userId = UserLoginManager.getInstance().getUserInfo(mContext).getUserId();
		Logger.log("userID:" + userId);
		loadingView.startAnimation();
		// Hides the scroll view and bottom bar while the request runs; setDatas makes them visible
		// again.
		viewShowOrHidden(false);
		ClientRequest.getDoingOrderUrl(userId, new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				loadingView.stopAnimation();
				setDatas(result);
				
				// On this path orderId is empty, so the loaded order's own id is used for the
				// hand-off.
				if(orderInfo != null && orderInfo.order != null) {
					if(!TextUtils.isEmpty(orderInfo.order.id)) {
						gotoOrderDetailActivity(orderInfo.order.id);
					}
				}
			}

			@Override
			protected void onFailure(String msg) {
				noneLayout();
				UIHelper.showShortToast(msg);
				
				loadingView.setOnLoadFaildListener(new LoadingView.OnLoadingViewListener() {
					@Override
					public void loadingFaild() {
						getDoingOrder();
					}
				});
			}
		});
	}

	private void initView() {
		sv = (ScrollView) mOrderView.findViewById(R.id.order_sv);
		// Starts the order view at the top.
		sv.scrollTo(0, 0);
		tvShopName = (TextView) mOrderView.findViewById(R.id.order_shopName);
		tvStageNo = (TextView) mOrderView.findViewById(R.id.order_detail_StageNo);
		tvPeopleNum = (TextView) mOrderView.findViewById(R.id.order_detail_peopleNum);
		tvOrderNo = (TextView) mOrderView.findViewById(R.id.order_detail_no);
		tvOpenStage = (TextView) mOrderView.findViewById(R.id.order_detail_OpenStage);
		tvDate = (TextView) mOrderView.findViewById(R.id.order_detail_date);
		tvTotalPrice = (TextView) mOrderView.findViewById(R.id.order_detail_totalPrice);
		lvConsume = (ListView) mOrderView.findViewById(R.id.order_detail_list);
		tvNone = (TextView) mOrderView.findViewById(R.id.order_tv_none);
		llConsume = (LinearLayout) mOrderView.findViewById(R.id.order_ll_consume);
		llRebate = (LinearLayout) mOrderView.findViewById(R.id.order_detail_ll_rebate);
		tvRebate = (TextView) mOrderView.findViewById(R.id.order_detail_rebate);
		tvSubtract = (TextView) mOrderView.findViewById(R.id.order_detail_subtract);
		tvRemark = (TextView) mOrderView.findViewById(R.id.order_detail_userRemark);
		tvPayMoney = (TextView) mOrderView.findViewById(R.id.order_detail_payMoney);
		tvService = (TextView) mOrderView.findViewById(R.id.order_btn_serve);
		llTotal = (LinearLayout) mOrderView.findViewById(R.id.order_detail_ll_total);
		llBottom = (LinearLayout) mOrderView.findViewById(R.id.order_bottom);
		viewLine = mOrderView.findViewById(R.id.order_viewLine);
		loadingView=(LoadingView) mOrderView.findViewById(R.id.order_loadingView);
		
		((TextView) mOrderView.findViewById(R.id.view_title_bar_title)).setText("我想吃");
		mOrderView.findViewById(R.id.view_title_bar_back).setVisibility(View.INVISIBLE);
		mOrderView.findViewById(R.id.view_title_bar_Right).setVisibility(View.VISIBLE);
		rlTopBar = (RelativeLayout) mOrderView.findViewById(R.id.main_order_top);
		
		// Checked only when the view is built, so clearing orderId later does not bring the top
		// bar back.
		if(!TextUtils.isEmpty(orderId)) {
			rlTopBar.setVisibility(View.GONE);
		}
	}
	
	private void initListener() {
		// One listener for all four buttons, dispatching on view id.
		listener = new ClickListener();
		tvService.setOnClickListener(listener);
		mOrderView.findViewById(R.id.order_btn_pay).setOnClickListener(listener);
		mOrderView.findViewById(R.id.order_btn_refreshed).setOnClickListener(listener);
		mOrderView.findViewById(R.id.view_title_bar_Right).setOnClickListener(listener);
	}

	private void noneLayout() {
		llConsume.setVisibility(View.GONE);
		llBottom.setVisibility(View.GONE);
		tvNone.setVisibility(View.VISIBLE);
		viewLine.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves viewLine alone; viewShowOrHidden(true) already made it visible.
	 */
	private void hasDataLayout() {
		tvNone.setVisibility(View.GONE);
		llConsume.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.VISIBLE);
	}

	private void setDatas(String result) {
		// Shows the content first, so noneLayout below can still hide the parts that have nothing
		// to show.
		viewShowOrHidden(true);
		OrderInfo o = JsonHelper.getObject(result, OrderInfo.class);
		// A reply that does not parse keeps the previous orderInfo, so the buttons keep acting on
		// the last loaded order.
		if(o != null) {
			orderInfo = o;
			if(o.order != null) {
				setConsumeOrder(o);
				addressInfo(o);
			} else {
				noneLayout();
			}
			// With an order but no dishes, hasDataLayout is skipped and llConsume and tvNone keep
			// whatever visibility earlier calls left.
			if(o.order != null && o.cai != null && o.cai.size() > 0) {
				showConsumeMenu(o.cai);
				hasDataLayout();
			}
		} else {
			noneLayout();
		}
		
	}
	
	private void viewShowOrHidden(boolean show) {
		if(show) {
			sv.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			sv.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void setConsumeOrder(OrderInfo info) {
		tvShopName.setText(info.shopname);
		// The room name decides the serve button: with one it becomes the service button, without
		// one it becomes the cancel button.
		if(!TextUtils.isEmpty(info.order.room_name_str)) {
			isService = true;
			tvService.setText("服务");
		} else {
			isService = false;
			tvService.setText("撤单");
		}
		tvOrderNo.setText("单号："+ info.order.orderno);
		tvPeopleNum.setText("人数："+ info.order.user_num);
		tvStageNo.setText("台号：" + info.order.room_name_str);
		tvOpenStage.setText("开台：" + info.order.shopuser);
		tvDate.setText(TimeUtils.formatTime(info.order.pre_date));
		payMoney = info.order.money;
		tvTotalPrice.setText("￥"+ payMoney);
		
		// Compares the amounts as strings. Example: money "100", d_amount "90" shows the discount
		// rows and sets payMoney to "90"; "100" against "100.00" also counts as different.
		if(!info.order.money.equals(info.order.d_amount)) {
			llRebate.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
			tvRebate.setText("折扣："+ info.order.pdiscount);
			tvSubtract.setText("￥"+ info.order.ndiscount);
			payMoney = info.order.d_amount;
			tvPayMoney.setText("￥"+ payMoney);
		} else {
			llRebate.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(info.order.orderinfo)) {
			tvRemark.setText("备注：" + info.order.orderinfo);
			tvRemark.setVisibility(View.VISIBLE);
		} else {
			tvRemark.setVisibility(View.GONE);
		}
	}
	
	private void addressInfo(final OrderInfo resp) {
		LinearLayout linearLayout = (LinearLayout) mOrderView.findViewById(R.id.porder_ll_address);
		// The address block appears only when is_send is "1" and address details came back.
		if(resp.order.is_send.equals("1") && resp.address_info != null) {
			linearLayout.setVisibility(View.VISIBLE);
			TextView tvSendName = (TextView) mOrderView.findViewById(R.id.porder_address_name);
			TextView tvSendPhone = (TextView) mOrderView.findViewById(R.id.porder_address_phone);
			TextView tvSendAddress = (TextView) mOrderView.findViewById(R.id.porder_address_info);
			OrderInfo.AddressInfo aInfo = resp.address_info;
			// Each line goes through a string resource that formats the value.
			tvSendName.setText(getString(R.string.name, aInfo.truename));
			tvSendPhone.setText(getString(R.string.phone, aInfo.telephone));
			tvSendAddress.setText(getString(R.string.addres, aInfo.address));
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}

	private void showConsumeMenu(List<OrderInfo.Cai> caiList) {
		ConsumeMenuAdapter adapter = new ConsumeMenuAdapter(mContext, caiList);
		lvConsume.setAdapter(adapter);
	}

	public void server() {
		// Sends a service request with the shop id and order id, then toasts the remark from the
		// reply.
		ClientRequest.doService(orderInfo.shopid, orderInfo.order.id, new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				Result rs = JsonHelper.getObject(result, Result.class);
				if(rs != null) {
					UIHelper.showShortToast(rs.getRemark());
				}
			}

			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast("推送失败：" + msg);
			}
		});
	}

	private void showServiceDialog() {
		// The dialog is built once and cached, so its grid keeps the server_type list of the order
		// loaded when it first opened.
		if (mServiceDialog == null) {
			mServiceDialog = new Dialog(mContext, R.style.wheelDialogStyle);
			mServiceDialog.setContentView(R.layout.dialog_service_layout);
			GridView gvService = (GridView) mServiceDialog.findViewById(R.id.dialog_gv_service);
			gvService.setAdapter(new ServiceListAdapter(mContext,orderInfo.server_type));
			gvService.setOnItemClickListener(new ItemClickListener());
		}
		mServiceDialog.show();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped service name is pushed to staff, then the dialog closes.
			String strService = (String)parent.getItemAtPosition(position);
			doPush(strService);
			mServiceDialog.dismiss();
		}
	}
	
	private void showCancleOrderDialog() {
		DialogPrompt dPrompt = new DialogPrompt(mContext);
		dPrompt.show("提示",
				"是否确定撤单？",
				"确定",
				"取消", new DialogPrompt.OnDialogListener() {
					@Override
					public void onSure() {
						// Only confirming cancels; dismissing the prompt does nothing.
						cancleOrder();
					}

					@Override
					public void onCancel() {

					}
				});
	}
	
	/**
	 *取消订单 
	 */
	private void cancleOrder(){
		ClientRequest.orderCancel(orderInfo.order.id, new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				UIHelper.showShortToast("撤单成功");
				Intent intent=new Intent(getContext(),MyFootMarkActivity.class);
				// Opens MyFootMarkActivity with request code 2 and clears orderId, so returning
				// lands in onActivityResult and shows the ongoing order.
				startActivityForResult(intent, 2);
				clearOrderId();
			}
			
			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast(msg);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(getClass().getName() + "--->onActivityResult");
		// Reloads the ongoing order for any request code or result, not only after a cancel.
		getDoingOrder();
	}

	public void toMoreOrder(){
		Intent intent=new Intent(mContext,MoreOrderActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 支付按钮
	 */
	private void toPay(){
		showProgress("正在加载...");
		// Only the success callback matters here: the reply text is not read before payment
		// starts.
		ClientRequest.fetchCheckOrderStatus(orderInfo.order.id,new XRequestCallBack(){
			@Override
			protected void onSuccess(String result) {
				dismissProgress();
				Intent intent = new Intent(mContext, WXPayEntryActivity.class);
				// Passes the dishes, order id, payMoney (the discounted amount when one applies)
				// and order number to the payment screen.
				intent.putExtra("menuList", (Serializable)orderInfo.cai);
				intent.putExtra("orderid", orderInfo.order.id);
				intent.putExtra("totalPrice", payMoney);
				intent.putExtra("orderNo", orderInfo.order.orderno);
				mContext.startActivity(intent);
			}
			
			@Override
			protected void onFailure(String msg) {
				dismissProgress();
				UIHelper.showShortToast(msg);
			}
		});
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.view_title_bar_Right:
				toMoreOrder();
				break;
			case R.id.order_btn_serve:
				if(isService) {
					showServiceDialog();
				} else {
					showCancleOrderDialog();
				}
				break;
			case R.id.order_btn_pay:
				toPay();
				break;
			case R.id.order_btn_refreshed:
				// Refresh reloads the order already shown, by the id in orderInfo.
				refreshOrder(orderInfo.order.id);
				break;
			}
		}
	}
	
	/**推送**/
	public void doPush(String msg){
		// Builds the push model, serializes it to JSON and sends it through doJpushService.
		JPushModel model = getPushModel(msg);
		String jsonStr = JsonHelper.getStringFromObject(model);
		ClientRequest.doJpushService(jsonStr,new XRequestCallBack(){
			@Override
			protected void onSuccess(String result) {
				UIHelper.showShortToast("通知已发出，请稍等");
			}
			
			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast("服务员已收到通知，请稍等");
			}
		});
	}
	
	private JPushModel getPushModel(String msg) {
		JPushModel model = new JPushModel();
		// Fixed command, source, target type and message URL; only the order id and message vary
		// per call.
		model.setJp_cmd("client_service");
		model.setJp_fr("android");
		model.setJp_type("pos");
		model.setOrderid(orderInfo.order.id);
		model.setMsg(msg);
		model.setMsg_url("order");
		
		return model;
	}
}
