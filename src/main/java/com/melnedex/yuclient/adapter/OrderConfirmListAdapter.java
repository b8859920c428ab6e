/*
 * Shows the dishes chosen for an order on the confirmation screen, one row per dish with title,
 * price, an optional remark and a quantity stepper. Each row takes its remark and count from the
 * SubmitOrderManager singleton whenever that holds a dish with the same id, so the shared order
 * state wins over the list given to setData. Stepper taps pass the row's dish and position to a
 * PlaceOrderLogicManager, whose data-change callback redraws the list. Tapping a title opens a
 * remark dialog that writes the remark into both the row's dish and the shared copy.
 */
package com.melnedex.yuclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ServerShopCartInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.mgr.PlaceOrderLogicManager;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.view.AddAndSubView;
import com.melnedex.yuclient.view.MelnedexDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 下订单结算页面listviewadapter
 */
@SuppressLint("InflateParams")
public class OrderConfirmListAdapter extends BaseAdapter {
	/**
	 * Holds this adapter's own list. setData copies the entries in, so later changes to the
	 * caller's list do not show until setData runs again, though the dish objects themselves are
	 * shared.
	 */
	private List<ShopCaiInfo.Shop.CaiCat.Cai> mListData = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private FunctionDataInfo.Shop mShop = null;
	private PlaceOrderLogicManager mPlm = null;
	private ServerShopCartInfo mSSC = null;

	public OrderConfirmListAdapter(Context context, FunctionDataInfo.Shop shop) {
		mContext = context;
		mShop = shop;
		mListData = new ArrayList<ShopCaiInfo.Shop.CaiCat.Cai>();
		mLayoutInflater = LayoutInflater.from(mContext);
		// The manager gets the shop and the listener here, before any stepper exists that could
		// call it.
		mPlm = new PlaceOrderLogicManager(mContext);
		mPlm.setShop(mShop);
		mPlm.setOnDataChangeListener(new PlaceOrderLogicManager.DataChangeListener() {

			@Override
			public void dataChangeCallBack(ShopCaiInfo.Shop.CaiCat.Cai cai) {
				// The callback ignores which dish changed and redraws every row, which re-reads
				// the counts from the shared order.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The argument must not be null, since addAll on null throws a NullPointerException. An empty
	 * list clears every row.
	 */
	public void setData(List<ShopCaiInfo.Shop.CaiCat.Cai> cais) {
		mListData.clear();
		mListData.addAll(cais);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public ShopCaiInfo.Shop.CaiCat.Cai getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_confirm_order,
					null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_confirm_order_tvTitle);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_confirm_order_tvMoney);
			viewHolder.tvRemark = (TextView) convertView
					.findViewById(R.id.item_confirm_order_tvRemark);
			viewHolder.addSub = (AddAndSubView) convertView
					.findViewById(R.id.add_sub);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShopCaiInfo.Shop.CaiCat.Cai cai = getItem(position);
		// 如果备注信息存在更新备注信息
		ShopCaiInfo.Shop.CaiCat.Cai sCai = SubmitOrderManager.getInstance().getCaiById(cai.getId());
		// Copies remark and count from the shared entry into this row's dish. For example, if
		// setData passed a count of "1" and the shared entry holds "3", the stepper shows 3.
		if (sCai != null) {
			cai.setRemark(sCai.getRemark());
			cai.setCainum(sCai.getCainum());
		}
		// TextUtils.isEmpty treats null as empty, so a null or empty remark hides the view with
		// GONE and frees its space.
		if (!TextUtils.isEmpty(cai.getRemark())) {
			viewHolder.tvRemark.setText(cai.getRemark());
			viewHolder.tvRemark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvRemark.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(cai.getTitle());
		// The price is shown as given, after the yuan sign, with no number formatting.
		viewHolder.tvMoney.setText(String.format("￥%s", cai.getPrice()));
		// A new listener is attached on every bind, because a recycled row may still carry the
		// listener for another position.
		viewHolder.tvTitle.setOnClickListener(new RemarkListener(position,
				viewHolder.tvRemark));
		viewHolder.addSub.setCurrentNum(cai.getCainum());
		viewHolder.addSub.setButtonClickInterface(new AddSubListener(position));
		return convertView;
	}

	/**
	 * 备注监听
	 */
	private class RemarkListener implements View.OnClickListener {

		private int position = -1;
		private TextView tvRemark;

		public RemarkListener(int position, TextView tvRemark) {
			this.position = position;
			this.tvRemark = tvRemark;
		}

		@Override
		public void onClick(View v) {
			MelnedexDialog.getInstance(mContext).showRemarkDialog(mContext,
					new MelnedexDialog.RemarksListener() {

						@Override
						public void remarks(String remarks) {
							// Entering "less salt" stores "(注:less salt)", which the row then
							// displays. A new entry replaces the old remark rather than nesting
							// inside it, because only the dialog text is wrapped.
							String s = "(注:" + remarks + ")";
							ShopCaiInfo.Shop.CaiCat.Cai cai = getItem(position);
							cai.setRemark(s);
							ShopCaiInfo.Shop.CaiCat.Cai sCai = SubmitOrderManager.getInstance().getCaiById(cai.getId());
							if (sCai != null) {
								sCai.setRemark(s);
							}
							notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * 订单的增加删除监听
	 */
	private class AddSubListener implements AddAndSubView.ButtonClickInterface {
		/**
		 * This is the row position captured at bind time. getItem reads the dish from mListData
		 * when the tap happens.
		 */
		int po = -1;

		public AddSubListener(int po) {
			this.po = po;
		}

		@Override
		public void btnAdd(View v, int num) {
			ShopCaiInfo.Shop.CaiCat.Cai cai = getItem(po);
			// The position is handed to the manager before addCart, so the manager has it when it
			// handles the dish.
			mPlm.setPosition(po);
			mPlm.addCart(cai);
		}

		@Override
		public void btnSub(View v, int num) {
			ShopCaiInfo.Shop.CaiCat.Cai cai = getItem(po);
			// Same order as btnAdd: the position is set first, then minusCart is called with the
			// dish.
			mPlm.setPosition(po);
			mPlm.minusCart(cai);
		}
	}

	/**
	 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvTitle, tvRemark, tvMoney;
		AddAndSubView addSub;
	}
}
