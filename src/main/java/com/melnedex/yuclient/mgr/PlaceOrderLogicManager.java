/*
 * Changes a dish's cart count for add and minus actions. Both go through doCart, which sends a
 * user who is not logged in to the login screen. Otherwise it updates the count, which is kept as
 * text on the dish, repeats the change in SubmitOrderManager, then pushes the new total price to
 * WatchCartChangeManager.
 */
package com.melnedex.yuclient.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.domain.SparseValue;
import com.melnedex.yuclient.utils.UIHelper;

public class PlaceOrderLogicManager {

	private int mPosition;
	private TextView mTextView;
	private SparseArray<SparseValue> mSa;
	private DataChangeListener mDcListener;
	private FunctionDataInfo.Shop mShop;
	private String tag = "";
	private Context mContext;

	public PlaceOrderLogicManager(Context context) {
		mContext = context;
	}

	public void setPosition(int p) {
		mPosition = p;
	}

	public void setTextView(TextView tv) {
		mTextView = tv;
	}

	public void setArray(SparseArray<SparseValue> sa) {
		mSa = sa;
	}

	public void setShop(FunctionDataInfo.Shop shop) {
		mShop = shop;
	}

	public void setTag(String t) {
		tag = t;
	}

	public void addCart(ShopCaiInfo.Shop.CaiCat.Cai cai) {
		doCart(null, true, cai);
	}

	private void doCart(String url, boolean isAdd, ShopCaiInfo.Shop.CaiCat.Cai cai) {
		// When not logged in, nothing in the cart changes; only the login screen opens.
		if (!UserLoginManager.getInstance().isLogin(mContext)) {
			UIHelper.toLoginActivity(mContext) ;
		} else {
			// An empty count is treated as "0"; a count that is not a number makes Integer.valueOf
			// throw NumberFormatException.
			if (TextUtils.isEmpty(cai.getCainum())) {
				cai.setCainum("0");
			}
			int iCaiNum = Integer.valueOf(cai.getCainum());
			if (isAdd) {
				cai.setCainum(String.valueOf(++iCaiNum));
				SubmitOrderManager.getInstance().addCai(mShop, cai);

			} else {
				// The count never goes below zero: "1" becomes "0" and "0" stays "0", while delCai
				// is called in both cases.
				if (--iCaiNum >= 0) {
					cai.setCainum(String.valueOf(iCaiNum));
				}
				SubmitOrderManager.getInstance().delCai(cai);
			}
			WatchCartChangeManager.getInstance().notification(SubmitOrderManager.getInstance().getAllPrice());
		}
	}

	public void minusCart(ShopCaiInfo.Shop.CaiCat.Cai cai) {
		doCart(null, false, cai);
	}

	public void setOnDataChangeListener(DataChangeListener l) {
		mDcListener = l;
	}

	public interface DataChangeListener {
		void dataChangeCallBack(ShopCaiInfo.Shop.CaiCat.Cai cai);
	}
}
