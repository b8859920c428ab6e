/*
 * Custom dialog for the update flow that inflates a layout with a title, a message and two
 * buttons. The buttons and the message start hidden, and each appears only when a setter supplies
 * its content. Both buttons dismiss the dialog by default until a caller provides its own
 * listener. A download area with a progress bar and text is exposed through getters, so the
 * updater can drive progress, and a cannotBack flag makes the dialog ignore the Back key.
 */
package com.melnedex.yuclient.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnedex.yuclient.R;

public class DialogUpdate extends Dialog {

    /**
     * Public, like ok_btn, so callers can reach the buttons directly.
     */
    public TextView no_btn = null;
    private TextView content_txt = null;
    private TextView title_txt = null;
    private Context ctn = null;
    private TextView download_txt = null;
    private ProgressBar down_pb = null;
    private LinearLayout loading_layout = null;
    private boolean cannotBack = false;// true不让其按返回按钮

    public TextView ok_btn;

    public DialogUpdate(Context context) {
        super(context, R.style.menus_dialog_style);
        this.ctn = context;
        View layout = LayoutInflater.from(ctn).inflate(R.layout.has_title_dialog, null);
        title_txt = (TextView) layout.findViewById(R.id.title_txt);
        ok_btn = (TextView) layout.findViewById(R.id.ok_btn);
        // Default action: each button closes the dialog until a set*Button call passes a non-null
        // listener, which replaces this one.
        dismissDialog(ok_btn);
        no_btn = (TextView) layout.findViewById(R.id.no_btn);
        dismissDialog(no_btn);
        content_txt = (TextView) layout.findViewById(R.id.content_txt);
        setContentView(layout);

        loading_layout = (LinearLayout) layout.findViewById(R.id.loading_layout);
        download_txt = (TextView) layout.findViewById(R.id.loading_txt);
        down_pb = (ProgressBar) layout.findViewById(R.id.down_pb);
        // A dialog given only a title therefore shows just the title until a message or button
        // setter makes its part VISIBLE.
        ok_btn.setVisibility(View.GONE);
        no_btn.setVisibility(View.GONE);
        content_txt.setVisibility(View.GONE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The context must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // For example, a 1080-pixel-wide display gives 864; the int cast truncates any fraction.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度为屏幕宽度的80%
        getWindow().setAttributes(lp);

    }

    public boolean isCannotBack() {
        return cannotBack;
    }

    /**
     * 设置Dialog是否可以点击返回键返回，默认可以
     *
     * @param cannotBack
     */
    public void setCannotBack(boolean cannotBack) {
        this.cannotBack = cannotBack;
    }

    public TextView getDownload_txt() {
        return download_txt;
    }

    public ProgressBar getDown_pb() {
        return down_pb;
    }

    /**
     * 显示下载进度区域
     */
    public void setDownload() {
        // Only shows the progress area; nothing here hides it again, and the progress itself is
        // driven through getDown_pb and getDownload_txt.
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容区域
     *
     * @param view the view
     */
    public void setView(View view) {
        setContentView(view);
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the layout's own title view rather than the window title that
        // Dialog.setTitle would set.
        title_txt.setText(titleId);
    }

    public void setTitle(String title) {
        title_txt.setText(title);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * 设置内容区域
     *
     * @param resId 内容区域资源id
     */

    public void setMsg(int resId) {
        content_txt.setText(resId);
        content_txt.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容区域
     *
     * @param msg 内容区域文本内容
     */

    public void setMsg(String msg) {
        content_txt.setText(msg);

        content_txt.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容区域
     *
     * @param msg         内容区域文本内容
     * @param drawbleLeft 图标
     */

    public void setMsg(String msg, Drawable drawbleLeft) {
        // setCompoundDrawables uses the drawable's own bounds, so the caller must call setBounds
        // first or the icon is not drawn.
        content_txt.setCompoundDrawables(drawbleLeft, null, null, null);// leftimg,topimg,rightimg,bottomimg
        content_txt.setText(msg);

        content_txt.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确定按钮和监听
     *
     * @param msg             the msg
     * @param clickListenner the clickListenner
     */

    public void setPositiveButton(String msg, View.OnClickListener clickListenner) {
        ok_btn.setText(msg);
        // A null listener keeps whatever was attached before, which is the dismiss listener from
        // the constructor unless replaced earlier.
        if (clickListenner != null) {
            ok_btn.setOnClickListener(clickListenner);
        }
        ok_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确定按钮和监听
     *
     * @param resId          the resId
     * @param clickListenner the clickListenner
     */

    public void setPositiveButton(int resId, View.OnClickListener clickListenner) {
        ok_btn.setText(resId);
        if (clickListenner != null) {
            ok_btn.setOnClickListener(clickListenner);
        }
        ok_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 设置取消按钮和监听
     *
     * @param msg             the msg
     * @param clickListenner the clickListenner
     */

    public void setNegativeButton(String msg, View.OnClickListener clickListenner) {
        no_btn.setText(msg);
        // Same rule as the positive button: passing null keeps the default dismiss behaviour.
        if (clickListenner != null) {
            no_btn.setOnClickListener(clickListenner);
        }
        no_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 设置取消按钮和监听
     *
     * @param resId          the resId
     * @param clickListenner the clickListenner
     */

    public void setNegativeButton(int resId, View.OnClickListener clickListenner) {
        no_btn.setText(resId);
        if (clickListenner != null) {
            no_btn.setOnClickListener(clickListenner);
        }
        no_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With cannotBack set, a Back key-up returns false without calling Dialog.onKeyUp, whose
        // default handling of Back invokes onBackPressed; other keys, and every key when the flag
        // is clear, get the default handling.
        if (cannotBack) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    /**
     * Attaches a listener that only dismisses this dialog and serves as each button's default
     * action.
     */
    private void dismissDialog(View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUpdate.this.dismiss();
            }
        });
    }
}
