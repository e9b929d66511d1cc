/*
 * Binds a list of AdAppItem values to rows of an Android list view, inflating the row layout only
 * when no recycled view is offered and caching its child views in a ViewHolder stored as the
 * view's tag. Each getView call fills in the name, the description, a free or paid price icon, a
 * publisher line and an icon fetched through BoosterConnect. The adapter keeps a reference to the
 * caller's list rather than a copy.
 */
package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.elmeno.sender.BoosterConnect;

public final class AdAppAdapter extends BaseAdapter {

	//adapter가 관리할 조각들. VO
	private final ArrayList<AdAppItem> itemList;
	
	//layout 관리자.
	private final LayoutInflater inflater;
	
	/**
	 * Layout resource used for each new row; it must contain all six ids looked up in getView.
	 */
	private final int layout;
	
	public AdAppAdapter(Context context, int resource, 
			ArrayList<AdAppItem> itemList) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		
		layout = resource;
	}

	
	public int getCount() {
		return itemList.size();
	}

	
	public Object getItem(int position) {
		return itemList.get(position);
	}

	
	public long getItemId(int position) {
		// The position doubles as the row id, so an id follows the row's place in the list, not
		// the item itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			// Passing false for attachToRoot lets the ListView add the row itself while parent's
			// layout params still apply.
			convertView = inflater.inflate(layout, parent, false);
			
			holder = new ViewHolder();
			
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.ivBackground = (ImageView)convertView.findViewById(R.id.iv_background);
			holder.tvAppName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvDescription = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.ivPriceInfo = (ImageView)convertView.findViewById(R.id.iv_price);
			holder.tvCopyrighter = (TextView)convertView.findViewById(R.id.tv_pub);
			
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set as its tag, so the findViewById
			// lookups are skipped.
			holder = (ViewHolder)convertView.getTag();
		}
		
		// setting up components with data.
		holder.ivBackground.setVisibility(View.INVISIBLE);
		
		// App name, Description, Price info images
		holder.tvAppName.setText(itemList.get(position).name);
		holder.tvDescription.setText(itemList.get(position).description);
		holder.ivPriceInfo.setImageResource( 
				(itemList.get(position).priceInt == 0) ? R.drawable.ico_free : R.drawable.ico_paid );
		holder.tvCopyrighter.setText( itemList.get(position).copyrighter.equalsIgnoreCase("null") ? "(주)예시회사" : itemList.get(position).copyrighter ); 
		Log.d("d1", "@@@@@@@ copyrighter >> pos : "+ position + " :: copy : '"+ itemList.get(position).copyrighter + "'");

		
		// Ad App Icon
	    String imgUrl = itemList.get(position).iconUrl;
	    // Clearing the bitmap keeps a recycled row from showing the previous item's icon.
	    if (imgUrl == null) {
	    	holder.ivIcon.setImageBitmap(null);
	    } else {
	    	BoosterConnect.getInstance(null).getIcon(imgUrl, holder.ivIcon, R.drawable.icon_default);
	    }
		
		return convertView;
	}

private static final class ViewHolder {
	// icon
	ImageView ivIcon;
	
	// backgound.
	ImageView ivBackground;
	
	// txt name
	TextView tvAppName;
	
	// txt description
	TextView tvDescription;
	
	// price info.
	ImageView ivPriceInfo;
	
	// publisher & copyrighter
	TextView tvCopyrighter;
}

}
