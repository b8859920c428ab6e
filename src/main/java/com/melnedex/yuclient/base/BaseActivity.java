/*
 * Base FragmentActivity that forwards pause and resume to JPush and gives subclasses a short toast
 * and one lazily created progress dialog. showProgress and dismissProgress share mProgress, so a
 * second showProgress while a dialog is visible only changes its message instead of stacking
 * another dialog.
 */
package com.melnedex.yuclient.base;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melnedex.client.dialog.DialogProgress;

/**
 * @ClassName: BaseActivity
 * @Description: TODO(主要处理对话框，toast，通知之类的通用的控制)
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

    /**
     * Null until the first showProgress and null again after dismissProgress.
     */
    private DialogProgress mProgress;

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    public void showToast(String sInfo) {
        Toast.makeText(this, sInfo, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String msg) {
        if (mProgress == null) {
            mProgress = new DialogProgress(this);
        }
        mProgress.setMsg(msg);
        mProgress.show();
    }

    protected void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden, so calling it twice, or
        // without a prior showProgress, has no effect.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.stop();
            mProgress.dismiss();
            // Cleared so the next showProgress builds a new dialog instead of reusing a stopped
            // one.
            mProgress = null;
        }
    }
}
