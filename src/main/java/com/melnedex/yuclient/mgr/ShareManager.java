/*
 * Shares an article item to Weibo, QQ, Qzone or WeChat as a web-page card whose link is
 * ClientRequest.getArtInfo(item.id), with a description from getDes. The constructor creates and
 * registers all three SDK clients against one activity, so build a ShareManager before calling any
 * share method. The hosting activity must forward its results: onActivityResult completes Weibo
 * single sign-on, onNewIntent delivers the Weibo share outcome to onResponse, and the static
 * onActivityResultData hands QQ and Qzone results to CallBackListener. Outcomes reach the user
 * only as short toasts; Weibo authorization errors and cancels are dropped silently.
 */
package com.melnedex.yuclient.mgr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareManager implements IWeiboHandler.Response{

    /**
     * WeChat client, registered in the constructor; sendToWeixinByBytes sends every WeChat share
     * through it.
     */
    private IWXAPI wxApi;
    private Tencent tencent = null;
    private IWeiboShareAPI wbApi = null;
    private Activity activity;
    /**
     * Weibo single sign-on handler; shareToSina uses it before every Weibo send.
     */
    private SsoHandler sso;

    public ShareManager(Activity activity){
        this.activity = activity;

        // The app is registered right after the client is created so the client can be used for
        // sendReq.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

        wbApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        wbApi.registerApp();

        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        sso = new SsoHandler(activity, authInfo);

    }

    /**
     * Static so the host can call it without keeping this instance; a new CallBackListener is made
     * on each call, so QQ and Qzone results show as toasts whichever ShareManager began the share.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data){
        Tencent.onActivityResultData(requestCode, resultCode, data, new CallBackListener());
    }

    /**
     * Without this forwarding, the WeiboAuthListener given in shareToSina never gets its callback
     * and nothing is shared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        sso.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * The Weibo share result arrives as a new intent; passing this as the handler routes it to
     * onResponse.
     */
    public void onNewIntent(Intent intent){
        wbApi.handleWeiboResponse(intent, this);
    }

    /**
     * A null item does nothing. Authorization runs on every call, and the article is sent only
     * from onComplete once the token is valid.
     */
    public void shareToSina(final ArtResp.ArtList item){
        if(item != null) {
            sso.authorize(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException exception) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // An invalid session ends the flow with no message to the user.
                    if (accessToken.isSessionValid()) {

                        sendToSina(item);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void sendToSina(final ArtResp.ArtList item){

        WebpageObject webp = new WebpageObject();
        // A fresh GUID gives each shared web-page object its own identify value.
        webp.identify = Utility.generateGUID();
        webp.title = item.title;
        webp.description = getDes(item);
        // The thumbnail is always the launcher icon, not the article image.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        webp.setThumbImage(bitmap);

        webp.actionUrl = ClientRequest.getArtInfo(item.id);
        webp.defaultText = getDes(item);

        WeiboMultiMessage wbMsg = new WeiboMultiMessage();
        wbMsg.mediaObject = webp;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis()) ;
        request.multiMessage = wbMsg;
        wbApi.sendRequest(activity, request);
    }

    /**
     * Qzone takes imageUrl as a list, here with one URL built from item.imgurl_s; a null item does
     * nothing.
     */
    public void shareToQQZone(ArtResp.ArtList item) {
        if(item != null){
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", item.title);
            params.putString("summary", getDes(item));
            params.putString("targetUrl", ClientRequest.getArtInfo(item.id));
            ArrayList<String> imgUrls = new ArrayList<String>();
            imgUrls.add(ClientRequest.getImgUrl(item.imgurl_s));
            params.putStringArrayList("imageUrl", imgUrls);
            tencent.shareToQzone(activity, params, new CallBackListener());
        }
    }

    /**
     * Unlike Qzone, QQ takes imageUrl as a single string and also gets the app name from
     * resources.
     */
    public void shareToQQ(final ArtResp.ArtList item){
        if(item != null){
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", item.title);
            params.putString("summary", getDes(item));
            params.putString("targetUrl", ClientRequest.getArtInfo(item.id));
            params.putString("imageUrl", ClientRequest.getImgUrl(item.imgurl_s));
            params.putString("appName", activity.getResources().getString(R.string.app_name));
            tencent.shareToQQ(activity, params, new CallBackListener());
        }
    }

    /**
     * If UTF-8 encoding throws, the stack trace is printed and the input is returned unchanged.
     */
    private String urlEncode(String url){
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }



    /**
     * The three WeChat entry points differ only in the scene: favorites here, timeline next, and a
     * chat session last.
     */
    public void shareToWeiXinCollection(ArtResp.ArtList item) {
        sendToWeixin(item, SendMessageToWX.Req.WXSceneFavorite);
    }

    public void shareToWeiXinCirCle(ArtResp.ArtList item) {
        sendToWeixin(item, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToWeiXinFriend(ArtResp.ArtList item) {
        sendToWeixin(item, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Null items are dropped here, so sendToWeixinByBytes may assume a non-null item.
     */
    private void sendToWeixin(ArtResp.ArtList item, int mode){
        if(item != null){
            sendToWeixinByBytes(item, mode);
        }
    }

    protected void sendToWeixinByBytes(ArtResp.ArtList item, int mode){
        WXWebpageObject wpObject = new WXWebpageObject();
        wpObject.webpageUrl = ClientRequest.getArtInfo(item.id);
        WXMediaMessage msg = new WXMediaMessage(wpObject);
        msg.title = item.title;
        msg.description = getDes(item);
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        // Recycling is safe because the decoded bitmap is used only for this thumbnail.
        msg.thumbData = bmpToByteArray(bmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = mode;
        wxApi.sendReq(req);
    }

    /**
     * The bitmap is written as PNG, which ignores the quality value of 100. With needRecycle true
     * it is recycled after compressing, so the caller must not use it again; the bytes are already
     * in the stream by then.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch is never expected to
            // run.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes the trimmed description, or the title when that is blank, and keeps at most the first
     * 50 characters; an 80-character description becomes its first 50 characters.
     */
    private String getDes(ArtResp.ArtList al){
        String des = al.des.trim();
        if(TextUtils.isEmpty(al.des.trim())){
            des = al.title;
        }
        if(des.length() > 50){
            des = des.substring(0, 50);
        }
        return des;
    }

    /**
     * Shared QQ and Qzone listener: cancel shows nothing, success toasts the response text and an
     * error toasts its message.
     */
    private static class CallBackListener implements IUiListener{
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            UIHelper.showShortToast(response.toString());
        }

        @Override
        public void onError(UiError err) {
            UIHelper.showShortToast(err.errorMessage);
        }
    }

    /**
     * Every response is logged; a code other than 0, 1 or 2 gets no toast.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        Logger.log(baseResp.toString());
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode){
            case 0:
                UIHelper.showShortToast("分享成功");
                break;
            case 1:
                UIHelper.showShortToast("分享取消");
                break;
            case 2:
                UIHelper.showShortToast("分享失败");
                break;
        }
    }
}
