/*
 * Runs the in-app update flow. checkUpdateBean picks an optional or a forced prompt from the
 * bean's force flag. Accepting opens a progress dialog and starts DownLoadApk on a worker thread,
 * which reports back through downloadhandler. The handler then updates the bar and text, closes
 * the dialog, launches the package installer, or tells the CancelCallback the flow ended.
 * jyhDialog, mContext and mDownLoad are shared across these steps.
 */
package com.melnedex.yuclient.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.VersionBean;

import java.io.File;

public class UpdateDownLoad {
    private Context mContext;
    /**
     * Replaced at each step, first by the prompt and then by the progress dialog; click handlers
     * set it to null after dismissing.
     */
    private DialogUpdate jyhDialog = null;
    private ProgressBar mProgressBar;
    private TextView mTextContent;
    private int loading_process = 0;
    private static final String UPDATE_VERSION_TYPE = "2";// 版本有更新类型
    private static final String UPDATE_DEFAULT_URL = "http://www.updates.example/down/abc200.apk";
    private DownLoadApk mDownLoad = null;
    /**
     * Receives true when the user declines the optional update, and false when the download is
     * cancelled, ends with message -1, or reaches message 2.
     */
    private CancelCallback mCancelCallback;

    public interface CancelCallback {
        public void cancelListener(boolean isCancel);
    }

    /**
     * 检测版本类
     *
     * @param context 传入上下文 Activity
     */
    public void checkUpdateBean(Context context, VersionBean bean, CancelCallback cb) {
        this.mCancelCallback = cb;
        this.mContext = context;
        // Only "0" and "1" are acted on; any other flag, null included, shows nothing and never
        // calls the callback.
        if ("0".equals(bean.getForceFlag())) {
            showUpdateDialog(context, bean, 0);
        } else if ("1".equals(bean.getForceFlag())) {
            showUpdateDialog(context, bean, 1);
        }
    }

    /**
     * 显示当前更新信息并询问用户是否下载
     *
     * @param context 传入上下文 Activity
     */
    private void showUpdateDialog(final Context context, final VersionBean bean, int type) {
        // Type 0 offers a decline button and type 1 only an update button; both are
        // non-cancelable, so a type 1 prompt can be left only by updating.
        switch (type) {
            case 0:
                try {
                    jyhDialog = new DialogUpdate(context);
                    jyhDialog.setTitle(context.getString(R.string.new_version_contents) + bean.getVersionName());
                    jyhDialog.setMsg(bean.getVersionContent());
                    jyhDialog.setCancelable(false);
                    jyhDialog.setPositiveButton(R.string.now_update, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            jyhDialog.dismiss();
                            jyhDialog = null;
                            startDownload(context, bean.getUpdataURL());

                        }
                    });
                    jyhDialog.setNegativeButton(R.string.no_update, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mCancelCallback != null) {
                                mCancelCallback.cancelListener(true);
                            }
                            jyhDialog.dismiss();
                            jyhDialog = null;
                        }
                    });
                    jyhDialog.show();
                    // The break sits inside the try, so only an exception while building or
                    // showing the first dialog falls through to case 1.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 可选更新框失败时改用强制更新框
            case 1:
                try {
                    jyhDialog = new DialogUpdate(context);
                    jyhDialog.setTitle(context.getString(R.string.new_version_contents) + bean.getVersionName());
                    jyhDialog.setMsg(bean.getVersionContent());
                    jyhDialog.setCancelable(false);
                    jyhDialog.setPositiveButton(R.string.now_update, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            jyhDialog.dismiss();
                            jyhDialog = null;
                            startDownload(context, bean.getUpdataURL());

                        }
                    });
                    jyhDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The parameter hides the field of the same name; the handler and install use the field set by
     * checkUpdateBean.
     */
    private void startDownload(final Context mContext, final String downUrl) {
        try {
            jyhDialog = new DialogUpdate(mContext);
            jyhDialog.setTitle(R.string.version_progress);
            jyhDialog.setCancelable(false);
            // Reveals the progress area; the message and positive button stay hidden, leaving
            // cancel as the only button.
            jyhDialog.setDownload();
            jyhDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mDownLoad is assigned on the worker thread, so it can still be null if
                    // cancel is tapped before that thread runs.
                    if (mDownLoad != null) {
                        mDownLoad.stopDownload(false);
                    }
                    jyhDialog.dismiss();
                    jyhDialog = null;
                    if (mCancelCallback != null) {
                        mCancelCallback.cancelListener(false);
                    }
                }
            });
            jyhDialog.show();
            mProgressBar = jyhDialog.getDown_pb();
            mTextContent = jyhDialog.getDownload_txt();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // DownLoadApk gets the handler, so its results come back as messages on the handler's
        // thread instead of the worker thread.
        new Thread() {
            @Override
            public void run() {
                mDownLoad = new DownLoadApk(downloadhandler);
                mDownLoad.loadFile(downUrl);
            }
        }.start();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs
     * UpdateDownLoad, which must have one; because handleMessage updates views, that has to be the
     * UI thread.
     */
    private Handler downloadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        // arg1 is the percentage: arg1 = 42 sets the bar to 42 and the text to the
                        // already_progress string followed by "42%".
                        mProgressBar.setProgress(msg.arg1);
                        loading_process = msg.arg1;
                        mTextContent.setText(mContext.getString(R.string.already_progress) + loading_process + "%");
                        // At exactly 100 the dialog closes but jyhDialog is not cleared;
                        // installation starts only on message 2.
                        if (loading_process == 100) {
                            if (jyhDialog != null) {
                                jyhDialog.dismiss();
                            }
                        }
                        break;
                    case 2:
                        // Queues message 3 instead of installing directly, so install runs on a
                        // later looper pass, after the dialog is dismissed and the callback has
                        // been told false.
                        downloadhandler.sendEmptyMessage(3);
                        if (jyhDialog != null) {
                            jyhDialog.dismiss();
                        }
                        if (mCancelCallback != null) {
                            mCancelCallback.cancelListener(false);
                        }
                        break;
                    case 3:
                        install();
                        break;

                    // Closes the dialog and reports false without installing.
                    case -1:
                        if (jyhDialog != null) {
                            jyhDialog.dismiss();
                        }
                        if (mCancelCallback != null) {
                            mCancelCallback.cancelListener(false);
                        }
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens the fixed-name APK in the external storage root with the package-archive MIME type;
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Uhui.apk")),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
