/*
 * Turns xUtils string responses into two outcomes by parsing each body as a Result. Subclasses
 * implement only the String overloads of onSuccess and onFailure.
 */
package com.melnedex.yuclient.net;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnedex.yuclient.domain.Result;
import com.melnedex.yuclient.utils.JsonHelper;

/**
 * 请求回调：服务器返回的json中 result 为 "1" 时把整个json交给 onSuccess，
 * 否则把 remark 交给 onFailure；网络失败也走 onFailure。
 */
public abstract class XRequestCallBack extends RequestCallBack<String> {

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String body = responseInfo.result;
		Result rs = JsonHelper.getObject(body, Result.class);
		// A body that does not parse yields null and is reported as a failure. A null result field
		// also fails, because "1".equals accepts null.
		if (rs == null) {
			onFailure("数据异常");
		} else if ("1".equals(rs.getResult())) {
			onSuccess(body);
		} else {
			onFailure(rs.getRemark());
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		onFailure("网络连接失败，请稍后重试");
	}

	protected abstract void onSuccess(String result);

	protected abstract void onFailure(String msg);
}
