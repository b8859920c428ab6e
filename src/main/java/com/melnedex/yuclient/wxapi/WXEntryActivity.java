/*
 * Handles the WeChat SDK callback after a share. onCreate passes the launching intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. onResp turns the result code into a
 * short toast and always closes the activity.
 */
package com.melnedex.yuclient.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.UIHelper;

/**
 * 微信回调：提示分享结果
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	private IWXAPI iwAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		iwAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		iwAPI.handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req)
	{
		Logger.log(getClass().getName() + "-->onReq");
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Logger.log(getClass().getName() + "-->onResp");

		// Codes other than OK, user cancel and auth denied show no toast, but the activity still
		// finishes.
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			UIHelper.showShortToast("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			UIHelper.showShortToast("分享取消 ");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			UIHelper.showShortToast("分享拒绝");
			break;
		}

		finish();
	}
}
