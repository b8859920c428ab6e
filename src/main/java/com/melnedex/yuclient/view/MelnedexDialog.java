/*
 * Builds and shows three kinds of dialogs from one shared instance: a single-choice count picker,
 * a plain tip box, and a remarks dialog with a grid of tags and a text field. The remarks flow
 * needs setServerData before showRemarkDialog. showRemarkDialog then stores the listener and the
 * text field on the instance, and the shared button listener and the grid click handler read them
 * from there. Picked values reach callers through MelnedexChoiceListener and RemarksListener.
 */
package com.melnedex.yuclient.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.RemarksGridViewAdapter;
import com.melnedex.yuclient.domain.ServerShopCartInfo;
import com.melnedex.yuclient.utils.UIHelper;

public class MelnedexDialog {

	/**
	 * Keeps the Context from the latest getInstance call. showTipDialog uses this stored context,
	 * while the other dialogs use the context passed in.
	 */
	private static MelnedexDialog instance = null;

	private Context context;
	private ServerShopCartInfo mSSC;
	private RemarksListener mRemarksListener;
	private EditText mEtRemarks;

	private MelnedexDialog(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance once under a class lock, then on every call replaces its stored context
	 * with the one given.
	 */
	public static MelnedexDialog getInstance(Context context) {
		if (instance == null) {
			synchronized (MelnedexDialog.class) {
				if (instance == null) {
					instance = new MelnedexDialog(context);
				}
			}
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 预约时“选择人数”弹窗
	 * 
	 * @param context
	 * @param l
	 */
	public void showCheckDialog(Context context, final MelnedexChoiceListener l) {
		// Tracks the last tapped row. It starts at 0 to match the row checked when the dialog
		// opens, so pressing OK without tapping reports the first row.
		final ChoiceOnClickListener cl = new ChoiceOnClickListener();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择人数");
		builder.setSingleChoiceItems(R.array.nums, 0, cl);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int choiceWhich = cl.getWhich();
				if (l != null) {
					// Reports the row position plus one, not the row text: the third row, at
					// position 2, gives "3".
					l.choice(String.valueOf(choiceWhich + 1));
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 提示框
	 */
	public void showTipDialog(String title, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	public interface MelnedexChoiceListener {
		void choice(String choice);
	}

	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * 餐饮评价备注
	 * 
	 * @param ssc
	 */
	public void setServerData(ServerShopCartInfo ssc) {
		this.mSSC = ssc;
	}

	/**
	 * Without data from setServerData, this only shows a toast and opens nothing.
	 */
	public void showRemarkDialog(Context context, RemarksListener rl) {
		if (mSSC == null) {
			UIHelper.showShortToast("数据异常");
		} else {
			this.mRemarksListener = rl;
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.dialog_view, null);
			GridView gridView = (GridView) view.findViewById(R.id.dialog_gv_service);
			gridView.setAdapter(new RemarksGridViewAdapter(context, mSSC.getDoing_str()));
			gridView.setOnItemClickListener(new RemarkOnItemListener());
			Button btOk = (Button) view.findViewById(R.id.dialog_view_btOk);
			btOk.setOnClickListener(listener);
			Button btCancle = (Button) view.findViewById(R.id.dialog_view_btCancle);
			btCancle.setOnClickListener(listener);
			final EditText editText = (EditText) view.findViewById(R.id.dialog_view_etRemark);
			// Kept on the instance so the OK handler and the grid click handler can read and
			// change this field; opening another remarks dialog replaces it.
			this.mEtRemarks = editText;
			final Dialog dialog = new Dialog(context, R.style.wheelDialogStyle);
			// Each button carries its own dialog as a tag, which lets the one shared click
			// listener dismiss the right dialog.
			btCancle.setTag(dialog);
			btOk.setTag(dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_view_btOk:
				Dialog dialog = (Dialog) v.getTag();
				// The callback gets the typed text before the dialog closes.
				callBack(mEtRemarks.getText().toString());
				dialog.dismiss();
				break;
			case R.id.dialog_view_btCancle:
				dialog = (Dialog) v.getTag();
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void callBack(String remarks) {
		if (mRemarksListener != null) {
			mRemarksListener.remarks(remarks);
		}
	}

	private class RemarkOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView = (TextView) view.findViewById(R.id.item_service_name);
			String remarks = textView.getText().toString();
			StringBuffer sb = new StringBuffer();
			if (!TextUtils.isEmpty(mEtRemarks.getText().toString())) {
				// Appends the tapped item's text to what is already typed, joined by "、": with "A"
				// in the field, tapping "B" gives "A、B", while an empty field gets just "B".
				sb.append(mEtRemarks.getText().toString()).append("、").append(remarks);
			} else {
				sb.append(remarks);
			}
			mEtRemarks.setText(sb.toString());
		}
	}

	public interface RemarksListener {
		void remarks(String remarks);
	}
}
