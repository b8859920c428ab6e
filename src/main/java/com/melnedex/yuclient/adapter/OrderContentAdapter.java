/*
 * Lists the dishes of one menu category on the ordering screen, with a thumbnail, title, price,
 * unit and quantity stepper per row. setCaiData swaps in the category. Each bind resets the dish's
 * count from the SubmitOrderManager singleton, using "0" when the shared order has no dish with
 * that id. Add and subtract taps go to a PlaceOrderLogicManager bound to the shop. An add tap also
 * starts an animation from the tapped button toward the view passed to the constructor.
 */
package com.melnedex.yuclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.mgr.PlaceOrderLogicManager;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.utils.AnimUtils;
import com.melnedex.yuclient.view.AddAndSubView;

/**
 * 点餐Listview Content adapter
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class OrderContentAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private ShopCaiInfo.Shop.CaiCat mCaiCat = null;
	private BitmapUtils mBitmapUtils = null;
	private FunctionDataInfo.Shop mShop = null;
	private PlaceOrderLogicManager mPol = null;
	// This is the target view handed to AnimUtils.setAnim as the end point of the add animation.
	private TextView tvEnd;

	public OrderContentAdapter(Context context, FunctionDataInfo.Shop shop, TextView tView) {
		mShop = shop;
		mContext = context;
		tvEnd = tView;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Images load through xUtils BitmapUtils, which shows the "none" drawable while loading
		// and when loading fails.
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.none);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.none);
		// RGB_565 uses two bytes per pixel instead of four. That halves the memory for the
		// thumbnails, at the cost of transparency.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); 
		mPol = new PlaceOrderLogicManager(mContext);
		mPol.setShop(mShop);
	}

	// Gives callers the same loader instance, with the placeholders and bitmap config set in the
	// constructor.
	public BitmapUtils getBitmapUtils() {
		return mBitmapUtils;
	}

	// The category is stored by reference. Passing null makes getCount return zero rows.
	public void setCaiData(ShopCaiInfo.Shop.CaiCat caiCat) {
		mCaiCat = caiCat;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There are zero rows until a category is set with setCaiData, and for a category with no
		// dish list.
		return mCaiCat != null && mCaiCat.getClist() != null ? mCaiCat.getClist().size() : 0;
	}

	@Override
	public ShopCaiInfo.Shop.CaiCat.Cai getItem(int position) {
		// This assumes setCaiData has already set a category. It returns null when the category
		// has no dish list, and getView checks for that null.
		return mCaiCat.getClist() == null ? null : mCaiCat.getClist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.order_listview_item_content, null);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.order_listview_item_conent_icon);
			viewHolder.tvContentTitle = (TextView) convertView.findViewById(R.id.order_listview_item_content_title);
			viewHolder.addSub = (AddAndSubView) convertView.findViewById(R.id.item_list_pmenu_addsub);
			viewHolder.tvContentPrice = (TextView) convertView.findViewById(R.id.order_listview_item_content_price);
			viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.order_listview_item_content_unit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopCaiInfo.Shop.CaiCat.Cai cai = getItem(position);
		if (cai != null) {
			// The count is reset on every bind, so a dish removed from the shared order shows "0"
			// instead of a stale count left on the dish object.
			ShopCaiInfo.Shop.CaiCat.Cai cs = SubmitOrderManager.getInstance().getCaiById(cai.getId());
			if (cs != null) {
				cai.setCainum(cs.getCainum());
			}else {
				cai.setCainum("0");
			}
			// ClientRequest.getImgUrl builds the image URL from the dish's thumbnail path.
			mBitmapUtils.display(viewHolder.imgIcon, ClientRequest.getImgUrl(cai.getThum_img()));
			viewHolder.tvContentTitle.setText(cai.getTitle());
			viewHolder.tvContentPrice.setText("￥" + cai.getPrice());
			viewHolder.tvUnit.setText(cai.getCai_units());
			viewHolder.addSub.setCurrentNum(cai.getCainum());
			viewHolder.addSub.setButtonClickInterface(new AddSubListener(position));
			// Setting a listener makes the stepper view clickable. A tap on it outside its buttons
			// then stops there and does not reach the list's item click.
			viewHolder.addSub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return convertView;
	}

	/**
	 * 点菜的增加删除接口的实现
	 */
	private class AddSubListener implements AddAndSubView.ButtonClickInterface {
		/**
		 * This is the row position captured at bind time. getItem looks the dish up again in the
		 * current category when the tap happens.
		 */
		private int po = -1;

		public AddSubListener(int position) {
			this.po = position;
		}

		@Override
		public void btnAdd(View v, int num) {
			// A fresh image view is built for each tap, so quick repeated adds each get their own
			// animation.
			ImageView iV = new ImageView(mContext);
			iV.setImageResource(R.drawable.img_add1);
			AnimUtils.setAnim(mContext, iV, v,tvEnd);
			ShopCaiInfo.Shop.CaiCat.Cai c = getItem(po);
			// The position is set before addCart, so the manager has it when it handles the dish.
			mPol.setPosition(po);
			mPol.addCart(c);
		}

		@Override
		public void btnSub(View v, int num) {
			ShopCaiInfo.Shop.CaiCat.Cai c = getItem(po);
			mPol.setPosition(po);
			mPol.minusCart(c);
		}
	}

	static class ViewHolder {
		ImageView imgIcon;
		AddAndSubView addSub;
		TextView tvContentTitle, tvContentPrice, tvUnit;
	}
}
