/*
 * Shows one text row per string in a list copied at construction. Rows are reused through a holder
 * kept in the view's tag, so only new rows are inflated, and every call binds the text for its
 * position.
 */
package com.quabelio.business.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabelio.business.R;

import java.util.ArrayList;
import java.util.List;

public class DialogListRedeemAdapter extends BaseAdapter {

	public static class ExtViewHolder {
		public TextView redeemTextView;
	}

	Context _context;
	private final List<String> redeem;

	protected LayoutInflater mInflater;

	public DialogListRedeemAdapter(Context paramContext,
			List<String> redeemlist) {
		this._context = paramContext;
		// The caller's list is copied, so later changes to it do not reach this adapter until a
		// new adapter is built.
		this.redeem = new ArrayList<String>(redeemlist);
		Log.e("test",
				"adapter start position  ?????????????????????????????" + redeem);
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return redeem != null ? redeem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Log.e("test", "getItem??????????????????????" + position);
		// Positions at or past the end give null instead of throwing, but a negative position
		// still reaches get and throws.
		return redeem != null && redeem.size() > position ? redeem
				.get(position) : null;

	}

	@Override
	public long getItemId(int position) {

		Log.e("test", "getItemId??????????????????????" + position);
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExtViewHolder holder = null;
		View view = convertView;
		// A row is built only when no view is supplied; a recycled row keeps its holder. Either
		// way the row is bound to this position's text.
		if (view == null) {
			holder = new ExtViewHolder();
			Log.e("test", "adapter log position is ?????????????????????????????"
					+ position);
			Log.e("test", "adapter log value is ?????????????????????????????"
					+ redeem.get(position));
			view = mInflater.inflate(R.layout.dialog_detail, null);

			holder.redeemTextView = (TextView) view
					.findViewById(R.id.dialogReedemList);
			holder.redeemTextView.setGravity(4);

			// The holder is stored as the tag so that a recycled row, handled in the else branch,
			// finds its TextView without another lookup.
			view.setTag(holder);
		} else {
			holder = (ExtViewHolder) view.getTag();
		}
		holder.redeemTextView.setText(redeem.get(position));

		return view;
	}
}
