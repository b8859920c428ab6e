/*
 * Stand-in for the WeChat SDK's WXAPIFactory. WeChat isn't here: its IWXAPI answers each request
 * the way WeChat does, by starting the calling app's wxapi.WXEntryActivity (share) or
 * wxapi.WXPayEntryActivity (pay) with the answer in the intent. A share is answered done; as a
 * billing stand-in, a pay request is answered unpaid (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {

		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public void registerApp(String appId) {
		}

		@Override
		public void sendReq(BaseReq req) {
			boolean pay = req.getType() == PayReq.TYPE;
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName()
					+ (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}

		@Override
		public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0)));
			}
		}
	}
}
