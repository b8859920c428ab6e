/*
 * Abstract page that is not an Activity: its constructor gets the layout inflater service from the
 * given context, builds the page's root view through the subclass's initView, and exposes it
 * through getRootView. It also listens for login callbacks, with a default onActivityResult that
 * only logs. Nothing in this class calls initData or onStart.
 */
package com.melnedex.yuclient.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.melnedex.yuclient.logincallback.LoginCallBackObserver;
import com.melnedex.yuclient.utils.Logger;

/**
 * @ClassName: BasePage
 * @Description: TODO(所有页面的基类)
 */
public abstract class BasePage implements LoginCallBackObserver {

    private View mView;
    public Context mContext;

    public BasePage(Context context) {

        this.mContext = context;
        LayoutInflater service = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // mView is always null at this point, so initView runs exactly once per instance; because
        // the constructor calls it, subclass field initializers have not yet run when it executes.
        if (null == mView) {
            mView = initView(service);
            Logger.log("init base " + this.toString());
        }
    }

    public View getRootView() {
        return this.mView;
    }

    /**
     * 初始化页面
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int respCode, Intent data) {
        Logger.log("");
    }
}
