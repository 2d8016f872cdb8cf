/*
 * Builds menu rows from parallel arrays of titles and icon resources, using a font loaded once
 * from assets. A row is bound only when it is inflated, and getItem and getItemId carry no data.
 */
package com.quabelio.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelio.business.R;

public class MenuListAdapter extends BaseAdapter {

	public static class ViewHolder {
		public ImageView menuImage;
		public TextView menuTitle;
	}

	Context _context;
	Typeface font;
	private final String[] menu;
	/**
	 * This array is indexed by the same position as menu, so it must be at least as long as the
	 * titles array, or getView throws.
	 */
	private final Integer[] icon;
	Activity activity;

	protected LayoutInflater mInflater;

	public MenuListAdapter(Context context, Activity activity,
			String[] menuTitles, Integer[] menuIcons) {
		this.menu = menuTitles;
		this._context = context;
		this.icon = menuIcons;
		this.activity = activity;
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is created once here and shared by every row, instead of being loaded per
		// row.
		font = Typeface.createFromAsset(context.getAssets(), "OPENSANS-REGULAR.TTF");

	}

	@Override
	public int getCount() {
		return menu != null ? menu.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A new row is built when nothing is recycled or the recycled group has exactly one child.
		// Otherwise convertView is returned as it is, keeping the title and icon it was first
		// bound with.
		if (view == null || ((ViewGroup) view).getChildCount() == 1) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.menu_list_details, null);

			holder.menuTitle = (TextView) view.findViewById(R.id.txt);
			holder.menuImage = (ImageView) view.findViewById(R.id.img);
			
			
			 holder.menuTitle.setText(menu[position]);
			 holder.menuTitle.setTypeface(font);
			 holder.menuTitle.setTextColor(Color.BLUE);
			 holder.menuImage.setImageResource(icon[position]);

			view.setTag(holder);
		}

		return view;
	}
}
