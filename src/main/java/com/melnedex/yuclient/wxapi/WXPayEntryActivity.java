/*
 * Shows an order confirmation screen, starts payment for that order and receives the WeChat SDK's
 * pay result. onCreate builds the IWXAPI and hands it the launching intent before reading the
 * order extras into the views, so api exists before any click or later intent. Choosing WeChat
 * posts the order id to a server, builds a PayReq from the JSON reply and sends it to WeChat. The
 * result comes back through onNewIntent to onResp, which opens the order detail on success and
 * then finishes. Choosing Alipay opens a web view with the same order id.
 */
package com.melnedex.yuclient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.OrderDetailActivity;
import com.melnedex.yuclient.activity.WebViewActivity;
import com.melnedex.yuclient.adapter.ConsumeMenuAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.OrderInfo;
import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.UIHelper;

import java.util.List;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	/**
	 * Created in initVariable and used both to dispatch incoming intents and to send the pay
	 * request.
	 */
	private IWXAPI api;

	/**
	 * Order id taken from the launching intent's "orderid" extra and reused for the pay server,
	 * the web view and the order detail screen.
	 */
	private String mOrderID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_confirm);

		// initVariable must run first, because onNewIntent and the pay callback both use api.
		initVariable();
		initView();
		initListener();
	}

	private void initVariable()
	{
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(this.getIntent(), this);

	}

	private void initView()
	{
		Intent intent = getIntent();

		mOrderID = intent.getStringExtra("orderid");
		String orderNo = intent.getStringExtra("orderNo");
		String totalPrice = intent.getStringExtra("totalPrice");
		// Unchecked cast: the adapter gets whatever list the caller stored under "menuList", or
		// null if that extra is absent.
		List<OrderInfo.Cai> menuList = (List<OrderInfo.Cai>) intent.getSerializableExtra("menuList");
		TextView tvTitle = (TextView) findViewById(R.id.view_title_bar_title);
		TextView tvOrderNo = (TextView) findViewById(R.id.pay_confirm_orderNo);
		TextView tvTotalPrice = (TextView) findViewById(R.id.pay_confirm_totalprice);
		ListView lvMenu = (ListView) findViewById(R.id.pay_confirm_list);

		ConsumeMenuAdapter adapter = new ConsumeMenuAdapter(this, menuList);
		lvMenu.setAdapter(adapter);

		tvTitle.setText("确认支付");
		tvOrderNo.setText(String.format("订单号：%s", orderNo));
		tvTotalPrice.setText(totalPrice);

	}

	private void initListener()
	{
		ClickListener clickLis = new ClickListener();

		findViewById(R.id.view_title_bar_back).setOnClickListener(clickLis);
		findViewById(R.id.pay_confirm_rl_zhifubao).setOnClickListener(clickLis);
		findViewById(R.id.pay_confirm_rl_weixn).setOnClickListener(clickLis);
		findViewById(R.id.pay_confirm_rl_yl).setOnClickListener(clickLis);
	}

	private class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The back button has no case of its own, so it falls to default and closes the
			// screen; the union pay row does nothing.
			switch (v.getId())
			{
			case R.id.pay_confirm_rl_zhifubao:
				payByAlipay();
				break;
			case R.id.pay_confirm_rl_weixn:
				payByWeiXin(mOrderID);
				break;
			case R.id.pay_confirm_rl_yl:
				break;

			default:
				finish();
				break;
			}

		}
	}

	/**
	 * 支付宝支付
	 */
	private void payByAlipay()
	{
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("orderid", mOrderID);
		startActivity(intent);
	}

	/**
	 * 微信支付
	 */
	private void payByWeiXin(String orderid)
	{

		// Both callbacks dismiss this progress, including the path where parsing the reply fails.
		showProgress("启动微信支付...");

		String url = getString(R.string.wx_pay_url);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams rps = new RequestParams();
		rps.addBodyParameter("orderid", orderid);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, rps, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					// A reply that is not JSON, or that lacks any of the seven keys, throws here;
					// the catch then shows the raw reply text as a toast.
					JSONObject json = new JSONObject(responseInfo.result);

					if (null != json)
					{
						PayReq req = new PayReq();
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						req.extData = "app data";
						// The app id is registered on each pay attempt, right before the request
						// is sent, not in initVariable.
						api.registerApp("YOUR_WX_APP_ID");
						api.sendReq(req);
					}

				} catch (Exception e)
				{
					UIHelper.showShortToast(responseInfo.result);
				}

				dismissProgress();

			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				UIHelper.showShortToast(error.getExceptionCode() + ":" + msg);
				dismissProgress();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Calling setIntent keeps getIntent() pointing at the newest intent; handleIntent then
		// routes WeChat's result to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{

	}

	@Override
	public void onResp(BaseResp resp)
	{
		Logger.log(getClass().getName() + "-->onResp");

		// 5: 微信支付结果
		if (resp.getType() == 5)
		{
			// Only success opens the order detail for mOrderID; both other branches show the same
			// failure toast.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
			{
				Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("id", mOrderID);
				startActivity(intent);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
			{
				Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every response type, so this screen closes after any callback, including ones
		// that are not pay results.
		finish();
	}
}
