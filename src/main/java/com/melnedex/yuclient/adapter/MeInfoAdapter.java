/*
 * Shows each MeInfo from the constructor's list as a row with an icon and a label, recycling row
 * views through a ViewHolder stored in the view tag.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.MeInfo;

import java.util.List;

public class MeInfoAdapter
  extends BaseAdapter
{
  private Context mContext;
  private LayoutInflater mLayoutInflater;
  private List<MeInfo> mMeInfos;
  
  public MeInfoAdapter(Context context, List<MeInfo> meInfos)
  {
    this.mContext = context;
    // The list is stored as given, not copied, so the caller owns it and must call
    // notifyDataSetChanged after changing it.
    this.mMeInfos = meInfos;
    mLayoutInflater = LayoutInflater.from(this.mContext);
  }
  
  public int getCount()
  {
    return this.mMeInfos.size();
  }
  
  public MeInfo getItem(int position)
  {
    return this.mMeInfos.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    if (convertView == null)
    {
      viewHolder = new ViewHolder();
      convertView = mLayoutInflater.inflate(R.layout.main_me_page_listview_item, null);
      viewHolder.imageView = (ImageView)convertView.findViewById(R.id.main_me_page_listview_item_img);
      viewHolder.textView = (TextView)convertView.findViewById(R.id.main_me_page_listview_item_text);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    MeInfo meInfo = getItem(position);
    // getIcon supplies a drawable resource id and getTextName the label, both set on every bind so
    // a recycled row shows only the current item.
    viewHolder.imageView.setImageResource(meInfo.getIcon());
    viewHolder.textView.setText(meInfo.getTextName());
    return convertView;
  }
  
  static class ViewHolder
  {
    ImageView imageView;
    TextView textView;
  }
}
