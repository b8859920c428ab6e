/*
 * Shows one shop's details page: logo, ad text, address, phone, opening hours, description and an
 * optional list of articles. Only the shop id is kept; initData configures the image loader and
 * then requests the details, and on success setDatas fills the views while artList reveals the
 * article section when there are articles. Tapping the phone line dials the shop, tapping an
 * article opens it in WebArtActivity, and the "more" view opens MainActivity. A failed request
 * only shows a toast.
 */
package com.melnedex.yuclient.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.WebArtActivity;
import com.melnedex.yuclient.adapter.ShopArtAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.domain.ShopDetailsInfo;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.ScrollListView;

import java.util.List;

/**
 * 商家页面
 */
public class OrderShopFragment extends BaseFragment {
	private View mShopView;
	private ImageView ivShopLogo;
	private TextView tvShopad;
	private LinearLayout rlArt;
	private ScrollListView slvArt;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvTime;
	private TextView tvShopInfo;
	private BitmapUtils mBitmapUtils;
	/**
	 * Stays null until a response parses, so a tap on the phone line does nothing before then.
	 */
	private ShopDetailsInfo sdi;
	private String mShopId;

	/**
	 * The system uses this constructor to recreate the fragment, and onCreate then reads the id
	 * from the restored arguments.
	 */
	public OrderShopFragment() {
	}

	/**
	 * Only this id is needed; everything else comes from getShopDetail. It is kept in the
	 * arguments, so a fragment the system recreates still has it.
	 */
	public OrderShopFragment(String shopId) {
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShopId = getArguments().getString("shopId");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		mShopView = inflater.inflate(R.layout.fragment_page_shop, null);
		ivShopLogo = (ImageView) mShopView.findViewById(R.id.page_shop_img);
		tvShopad = (TextView) mShopView
				.findViewById(R.id.frg_order_place_shoptip);
		tvTime = (TextView) mShopView.findViewById(R.id.frag_page_shop_tvTime);
		tvAddress = (TextView) mShopView
				.findViewById(R.id.frag_page_shop_tvAddress);
		tvTel = (TextView) mShopView.findViewById(R.id.frag_page_shop_tvTel);
		rlArt = (LinearLayout) mShopView.findViewById(R.id.shop_art_rl);
		slvArt = (ScrollListView) mShopView.findViewById(R.id.shop_art_list);
		tvShopInfo = (TextView) mShopView.findViewById(R.id.shop_info);

		setListeners();
		return mShopView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The loader is configured before the request starts, because setDatas uses it to show the
		// logo.
		initBitmapUtil();
		ClientRequest.getShopDetail(mShopId, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				sdi = JsonHelper.getObject(result, ShopDetailsInfo.class);
				if (sdi != null) {
					setDatas(sdi);
					artList(sdi.art_list);
				}
			}

			@Override
			protected void onFailure(String msg) {
				// On failure the views keep their layout defaults and the article section stays as
				// laid out.
				UIHelper.showShortToast(msg);
			}
		});

	}

	private void setListeners() {
		ClickListener listener = new ClickListener();
		tvTel.setOnClickListener(listener);
		// The "more" view has no case of its own in ClickListener, so it reaches the default
		// branch.
		mShopView.findViewById(R.id.shop_art_more).setOnClickListener(listener);

		slvArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's ShopArt fields id, title, des and imgurl_s are copied into an
				// ArtResp.ArtList, the type WebArtActivity receives as "artlist".
				ShopDetailsInfo.ShopArt item = (ShopDetailsInfo.ShopArt) parent
						.getItemAtPosition(position);

				ArtResp.ArtList artInfo = new ArtResp.ArtList();

				artInfo.id = item.getId();
				artInfo.title = item.getTitle();
				artInfo.des = item.getDes();
				artInfo.imgurl_s = item.getImgurl_s();

				Intent intent = new Intent(mContext, WebArtActivity.class);
				intent.putExtra("artlist", artInfo);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * 初始化BitMapUtil
	 */
	private void initBitmapUtil() {
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.none);
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.none);
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.frag_page_shop_tvTel:
				// Dials only when the trimmed phone is not empty; " 0123 " becomes "tel:0123".
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				if (sdi != null && sdi.shop != null && sdi.shop.getPhone() != null
						&& !TextUtils.isEmpty(sdi.shop.getPhone().trim())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + sdi.shop.getPhone().trim()));
					mContext.startActivity(intent);
				}
				break;
			default:
				// Reached by the "more" view; opens MainActivity with "which" set to 2.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("which", 2);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 设置Data
	 */
	private void setDatas(ShopDetailsInfo sdi) {

		if (sdi.shop != null) {

			tvShopad.setText(sdi.shop.getShopad());

			// The logo URL comes from ClientRequest.getImgUrl; a failed load shows the small
			// placeholder instead of the loader's default image.
			mBitmapUtils.display(ivShopLogo,
					ClientRequest.getImgUrl(sdi.shop.getLogo()),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							ivShopLogo.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							ivShopLogo
									.setImageResource(R.drawable.img_none_small);
						}
					});
			tvAddress.setText(sdi.shop.getAddress());
			// The number is underlined through HTML markup to mark it as tappable.
			tvTel.setText(Html.fromHtml("商家电话：<u>" + sdi.shop.getPhone()
					+ "</u>"));
			tvTime.setText("营业时间：" + sdi.shop.getTime());
			// Falls back to a placeholder text when the shop has no description.
			String info = "暂无简介";
			if (!TextUtils.isEmpty(sdi.shop.getInfo())) {
				info = sdi.shop.getInfo();
			}
			tvShopInfo.setText(Html
					.fromHtml("<font color='#ff8200'>商家简介：</font>" + info));
		}
	}

	private void artList(List<ShopDetailsInfo.ShopArt> listArt) {
		// With a null or empty list, the article section keeps its layout visibility and gets no
		// adapter.
		if (listArt != null && listArt.size() > 0) {
			rlArt.setVisibility(View.VISIBLE);
			slvArt.setAdapter(new ShopArtAdapter(mContext, listArt));
		}
	}

}
