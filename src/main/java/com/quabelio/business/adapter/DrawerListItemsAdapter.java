/*
 * Fills a drawer list with one icon row per resource id in the given array. The count is the array
 * length, and the position serves as both item and id.
 */
package com.quabelio.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabelio.business.R;

public class DrawerListItemsAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Each entry is a drawable resource id, and list position indexes it directly in getView.
	 */
	private int[] topicsIconArray;
	private LayoutInflater inflater;
	
	public DrawerListItemsAdapter(Activity activity,int[] topicsIcon) {
        this.activity = activity;
        this.topicsIconArray=topicsIcon;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
    public int getCount() {
        
		return topicsIconArray.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position, not a resource, so callers that need the icon must index
        // topicsIconArray themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View customListItem = convertView;
        // A fresh row is inflated every time; recycled views are not reused.
        customListItem = inflater.inflate(
                R.layout.home_drawer_list_item, null);
        
        ImageView thumbImage=(ImageView) customListItem.findViewById(R.id.home_drawer_listitem_icon);
        // The position must be below the array length, which getCount keeps true for positions the
        // list asks for.
        thumbImage.setImageResource(topicsIconArray[position]);
        return customListItem;
    }

}
