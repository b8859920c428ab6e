/*
 * Binds MoreOrderResp.MoreOrder records to the item_more_order row, showing shop name, dish names,
 * total amount and date through the record's getters; getItem and the inflater are inherited from
 * AdapterBase.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.MoreOrderResp;

public class MoreOrderAdapter extends AdapterBase<MoreOrderResp.MoreOrder>{

    public MoreOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null==convertView) {
            viewHolder=new ViewHolder();
            // Shares its layout with FootmarkListAdapter, but the item_more_state view is neither
            // looked up nor set here, so it shows whatever the layout defines.
            convertView=inflater.inflate(R.layout.item_more_order, null);
            viewHolder.tvShopName=(TextView) convertView.findViewById(R.id.item_more_shopName);
            viewHolder.tvCai=(TextView)convertView.findViewById(R.id.item_more_cai);
            viewHolder.tvTotalPrice=(TextView) convertView.findViewById(R.id.item_more_totalPrice);
            viewHolder.tvDate=(TextView) convertView.findViewById(R.id.item_more_date);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        MoreOrderResp.MoreOrder item = getItem(position);
        viewHolder.tvShopName.setText(item.getShopname());
        viewHolder.tvCai.setText(item.getCainame());
        // The amount gets a ￥ prefix, so an amount of 30 is shown as "￥30".
        viewHolder.tvTotalPrice.setText(String.format("￥%s", item.getD_amount()));
        viewHolder.tvDate.setText(item.getDate());
        return convertView;
    }

    public static class ViewHolder {
        TextView tvShopName;
        TextView tvCai;
        TextView tvTotalPrice;
        TextView tvDate;
    }
}
