/*
 * Feeds an ExpandableListView with groups labelled by a date string and children taken from
 * ArtResp.ArtList items, where groupData and childData are parallel lists indexed by group
 * position. The first child of each group uses a large layout and the rest a compact one. Each
 * child's image is loaded through a shared BitmapUtils only when its URL differs from the one last
 * requested for that ImageView. addDatas appends to both lists and refreshes, while clear empties
 * them without refreshing.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.net.ClientRequest;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter{
	private List<String> groupData;
	/**
	 * Entry i holds the children of group i, so it must stay the same length as groupData and
	 * callers of addDatas must pass lists of matching size.
	 */
	private List<List<ArtResp.ArtList>> childData;
	private Context mContext;
	private BitmapUtils mBitmapUtils = null;
	private static final int ITEM_BIG = 0;
	private static final int ITEM_SMALL = 1;
	
	public ExpandableListAdapter(Context context) {
		this.mContext = context;
		groupData=new ArrayList<String>();
		childData=new ArrayList<List<ArtResp.ArtList>>();
		mBitmapUtils = new BitmapUtils(mContext);
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and failed loads show
		// img_none_small.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.img_none_small);
	}
	
	public void addDatas(List<String> gdata,List<List<ArtResp.ArtList>> cdata){
		groupData.addAll(gdata);
		childData.addAll(cdata);
		notifyDataSetChanged();
	}
	
	/**
	 * No notifyDataSetChanged here, so the widget keeps its old rows until a later addDatas
	 * refreshes it.
	 */
	public void clear(){
		groupData.clear();
		childData.clear();
	}
	
	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public ArtResp.ArtList getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within a group, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder hGroup;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_group, null);
			hGroup=new GroupHolder();
			hGroup.tvDate=(TextView) convertView.findViewById(R.id.item_art_group_date);
			convertView.setTag(hGroup);
		}
		else {
			hGroup = (GroupHolder) convertView.getTag();
		}
		hGroup.tvDate.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Child 0 of every group gets the big layout, so children 0, 1, 2 map to types 0, 1, 1.
		// The type count of 2 lets the list keep a separate recycle pool per type, so a recycled
		// convertView comes from the same type.
		return childPosition == 0 ? ITEM_BIG : ITEM_SMALL;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		ChildHolder hChild = null;
		if(null == convertView){
			switch (type) {
			case ITEM_BIG:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_list,null);
				hChild = new ChildHolder();
				hChild.tvTitle = (TextView) convertView.findViewById(R.id.item_art_list_title);
				hChild.ivImg = (ImageView) convertView.findViewById(R.id.item_art_list_img);
				convertView.setTag(hChild);
				break;
			case ITEM_SMALL:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_list2,null);
				hChild = new ChildHolder();
				hChild.tvTitle = (TextView) convertView.findViewById(R.id.item_art_list2_tvTitle);
				hChild.ivImg = (ImageView) convertView.findViewById(R.id.item_art_list2_tvImg);
				convertView.setTag(hChild);
				break;
			}
		}else{
			hChild = (ChildHolder) convertView.getTag();
		}
		setItemDatasByType(groupPosition, childPosition, hChild, type);
		return convertView;
	}

	private void setItemDatasByType(int groupPosition, int childPosition,ChildHolder hChild,int type) {
		ArtResp.ArtList item = getChild(groupPosition, childPosition);
		hChild.tvTitle.setText(item.title);
		switch (type) {
		case ITEM_BIG:
			// The ImageView tag holds the URL last requested for it, so a recycled view already
			// showing this image skips reloading; the big layout uses imgurl and the small one
			// imgurl_s.
			if(!item.imgurl.equals(hChild.ivImg.getTag())){
				mBitmapUtils.display(hChild.ivImg, ClientRequest.getImgUrl(item.imgurl));
				hChild.ivImg.setTag(item.imgurl);
			}
			break;
		case ITEM_SMALL:
			if(!item.imgurl_s.equals(hChild.ivImg.getTag())){
				mBitmapUtils.display(hChild.ivImg, ClientRequest.getImgUrl(item.imgurl_s));
				hChild.ivImg.setTag(item.imgurl_s);
			}
			break;
		}
	}
	
	private static class GroupHolder{
		private TextView tvDate;
	}
	
	private static class ChildHolder{
		ImageView ivImg;
		TextView tvTitle;
	}
	
}
