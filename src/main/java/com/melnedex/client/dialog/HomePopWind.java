/*
 * Builds two full-screen drop-down popups from one FunctionDataInfo: a grid of shop categories and
 * a two-level picker of cities and towns. Each list gets a placeholder entry with an empty id,
 * which the click handlers treat in their own way. A selection goes to OnPopWindListener with
 * TYPE_CLASSFY or TYPE_AREA, an id, a sub-id and a display name, and then the popup closes. Both
 * builders add their placeholder to the list they are given, so the caller's data changes.
 */
package com.melnedex.client.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.CityAdapter;
import com.melnedex.yuclient.adapter.ShopClassfyAdapter;
import com.melnedex.yuclient.adapter.TownAdapter;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.FunctionDataInfo.CatList;
import com.melnedex.yuclient.domain.FunctionDataInfo.City;
import com.melnedex.yuclient.domain.FunctionDataInfo.City.Town;

import java.util.ArrayList;
import java.util.List;

public class HomePopWind {

	/**
	 * Both are created once in the constructor and reused by the show methods, so their contents
	 * persist between openings.
	 */
	private PopupWindow classfyPW, areaPW;
	private OnPopWindListener mListener;
	/**
	 * The city and town click handlers share these, and a city click refills mTownAdapter.
	 */
	private CityAdapter mCityAdapter;
	private TownAdapter mTownAdapter;

	public HomePopWind(Context context, FunctionDataInfo data,
			OnPopWindListener listener) {
		mListener = listener;
		createClassfyPW(context, data.catlist);
		createAreaPW(context, data.city_list);
	}

	private void createClassfyPW(Context context, List<CatList> list) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popwind_layout_shopclassfy, null);
		ShopClassfyAdapter adapter = new ShopClassfyAdapter(context);
		GridView lvClassfy = (GridView) view
				.findViewById(R.id.popwind_shopclassfy_list);
		lvClassfy.setAdapter(adapter);
		lvClassfy.setOnItemClickListener(new ClassfyListener());
		CatList item = new CatList();
		item.catid = "";
		item.cname = "全部";
		// Inserted at index 0, so the placeholder is the first cell in the grid.
		list.add(0, item);
		adapter.addDatas(list);
		classfyPW = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(
				context.getResources().getColor(android.R.color.transparent));
		classfyPW.setBackgroundDrawable(dw);
	}

	private void createAreaPW(Context context, List<City> list) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popwind_layout_area, null);
		ListView lvCity = (ListView) view.findViewById(R.id.popwind_layout_city);
		ListView lvTown = (ListView) view.findViewById(R.id.popwind_layout_town);
		mCityAdapter = new CityAdapter(context);
		mTownAdapter = new TownAdapter(context);

		City item = new City();
		item.cityid = "";
		item.city = "全部";
		// Appended at the end, unlike the category placeholder, and the town column first shows
		// the towns of whichever city sits at index 0.
		list.add(item);

		mCityAdapter.addDatas(list);
		addFirstTowns(list.get(0));
		lvCity.setAdapter(mCityAdapter);
		lvTown.setAdapter(mTownAdapter);
		areaPW = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(
				context.getResources().getColor(android.R.color.transparent));
		areaPW.setBackgroundDrawable(dw);
		lvCity.setOnItemClickListener(new CityItemListener());
		lvTown.setOnItemClickListener(new TownItemListener());
	}

	public void showClassfyPW(View anchor) {
		if (classfyPW != null) {
			classfyPW.showAsDropDown(anchor);
		}
	}

	public void showAreaPW(View anchor) {
		if (areaPW != null) {
			areaPW.showAsDropDown(anchor);
		}
	}

	private class ClassfyListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CatList item = (CatList) parent.getItemAtPosition(position);
			String name = item.cname;
			// The placeholder reports its empty catid with a fixed label as the name in place of
			// its own title, and subId is null for every category.
			if (TextUtils.isEmpty(item.catid)) {
				name = "商家分类";
			}
			mListener.onPopwindResult(OnPopWindListener.TYPE_CLASSFY,
					item.catid, null, name);
			classfyPW.dismiss();
		}
	}

	private void addFirstTowns(City item) {
		mTownAdapter.clear();
		Town town = new Town();
		town.cityid = item.cityid;
		town.city = item.city;
		town.townid = "";
		town.town = "全部";
		List<Town> towns = new ArrayList<Town>();
		// The town placeholder copies the city's id and name, so picking it reports that city with
		// an empty townid. For a city with three towns, the adapter receives four entries.
		towns.add(0, town);
		towns.addAll(item.town_list);
		mTownAdapter.addDatas(towns);
	}

	private class CityItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			City item = (City) parent.getItemAtPosition(position);
			// Records the clicked row in the city adapter in both branches below.
			mCityAdapter.setPosition(position);
			// The city placeholder ends the selection at once with empty ids and a fixed label. A
			// real city only refills the town column and leaves the popup open for a town to be
			// picked.
			if (TextUtils.isEmpty(item.cityid)) {
				mListener.onPopwindResult(OnPopWindListener.TYPE_AREA, "", "",
						"区域");
				mTownAdapter.clear();
				areaPW.dismiss();
			} else {
				addFirstTowns(item);
			}
		}
	}

	private class TownItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Town item = (Town) parent.getItemAtPosition(position);
			String name = item.town;
			// An empty townid marks the placeholder town, so the city's name is reported in place
			// of the town's.
			if (TextUtils.isEmpty(item.townid)) {
				name = item.city;
			}
			mListener.onPopwindResult(OnPopWindListener.TYPE_AREA, item.cityid,
					item.townid, name);
			areaPW.dismiss();
		}
	}
}
