/*
 * Shows one dish passed in the Intent and lets the user change how many portions of it are in the
 * cart. The plus and minus buttons go through a PlaceOrderLogicManager bound to the shop. The
 * screen also registers with WatchCartChangeManager, so every cart change refreshes the total from
 * SubmitOrderManager. On each start the count is read back from the cart, and the watcher is
 * removed in onDestroy to pair with the registration in onCreate.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.mgr.PlaceOrderLogicManager;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.WatchCartChangeManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.AddAndSubView;

import java.util.Observable;
import java.util.Observer;

/**
 * 菜品详情：图片、名称、价格、单位，加减份数，合计随购物车变化
 */
public class CaiDetailsActivity extends BaseActivity implements Observer {

	private ShopCaiInfo.Shop.CaiCat.Cai cai;
	private FunctionDataInfo.Shop shop;
	private AddAndSubView addSub;
	private TextView tvAllPrice;
	private PlaceOrderLogicManager mPol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cai_details);

		// Both extras are required: initViews and onStart read fields of cai with no null check,
		// so an Intent without item_cai fails at once.
		cai = (ShopCaiInfo.Shop.CaiCat.Cai) getIntent().getSerializableExtra("item_cai");
		shop = (FunctionDataInfo.Shop) getIntent().getSerializableExtra("shop");

		mPol = new PlaceOrderLogicManager(this);
		// Bound to the shop before initViews wires up the buttons that call it.
		mPol.setShop(shop);

		initViews();
		// Registered only after initViews, because update writes to tvAllPrice, which must already
		// exist.
		WatchCartChangeManager.getInstance().addWatcher(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.view_title_bar_title)).setText(cai.getTitle());
		findViewById(R.id.view_title_bar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.none);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.none);
		bitmapUtils.display((ImageView) findViewById(R.id.cai_details_iv_pic),
				ClientRequest.getImgUrl(cai.getThum_img()));
		((TextView) findViewById(R.id.cai_details_tv_title)).setText(cai.getTitle());
		((TextView) findViewById(R.id.cai_details_tv_price)).setText("￥" + cai.getPrice());
		((TextView) findViewById(R.id.cai_details_tv_unit)).setText(cai.getCai_units());

		tvAllPrice = (TextView) findViewById(R.id.cai_details_tv_all_price);
		// Starts with the total the caller worked out; every later value comes from update.
		tvAllPrice.setText(getIntent().getStringExtra("all_price"));

		addSub = (AddAndSubView) findViewById(R.id.cai_details_addsub);
		// The value the view passes is not used here; the cart holds the real count, which onStart
		// reads back.
		addSub.setButtonClickInterface(new AddAndSubView.ButtonClickInterface() {

			@Override
			public void btnAdd(View v, int value) {
				mPol.addCart(cai);
			}

			@Override
			public void btnSub(View v, int value) {
				mPol.minusCart(cai);
			}
		});

		findViewById(R.id.cai_details_btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toConfirmActivity(CaiDetailsActivity.this, shop);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 份数以购物车为准（未登录时加减不生效，从登录页回来也要刷新）
		ShopCaiInfo.Shop.CaiCat.Cai cs = SubmitOrderManager.getInstance().getCaiById(cai.getId());
		// A dish not found in the cart is set to "0", so the view does not keep a stale number
		// from an earlier visit.
		cai.setCainum(cs != null ? cs.getCainum() : "0");
		addSub.setCurrentNum(cai.getCainum());
	}

	// 购物车变化
	@Override
	public void update(Observable observable, Object data) {
		// Shows the total of the whole cart, not this dish's share, and ignores the observable and
		// data it is passed.
		tvAllPrice.setText(SubmitOrderManager.getInstance().getAllPrice());
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the watcher list no longer holds this activity once
		// it is gone.
		WatchCartChangeManager.getInstance().removeWatcher(this);
		super.onDestroy();
	}
}
