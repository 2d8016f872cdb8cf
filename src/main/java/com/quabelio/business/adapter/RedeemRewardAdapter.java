/*
 * Shows Reward rows from a copied list and tracks a checked flag per position in its own myChecked
 * map, which starts false for each index. toggleChecked flips one flag and refreshes the list. The
 * four collectors walk indices 0 to size minus 1 in ascending order, so their results line up
 * entry by entry. getView inflates a fresh row for each Reward, shows its checked state, and hides
 * rewards costing more than totalPoints.
 */
package com.quabelio.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.ui.fragments.EarnRedeemFragment;
import com.quabelio.business.util.Utility;
import com.quabelio.codegen.api.bean.Reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * getView ignores convertView and inflates a new row on every call, which is what this suppression
 * covers.
 */
@SuppressLint("ViewHolder")
public class RedeemRewardAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected final Context mContext;
    protected List<Object> mList;
    private int totalPoints;
    private boolean isHighliteRewards;
    private static String firstSelected = "";
    private static String selected = "";
    private static int selectedCount=0;
    private TextView mSelectedItems;
    List<String> checkedItems;
    /**
     * There is one key per list index, from 0 to n minus 1, and the collectors call get(i) for
     * each i below size. A missing key would unbox null and throw.
     */
    public HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();

    
    
    public RedeemRewardAdapter(List<?> list, Context context, int totalPoints,
            boolean isHighliteRewards) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList =  new ArrayList<Object>(list);
        this.totalPoints = totalPoints;
        this.isHighliteRewards = isHighliteRewards;
        // Seeding uses the same size as mList, so every valid position starts with a false entry.
        for (int i = 0; i < list.size(); i++) {
            myChecked.put(i, false);

        }

    }
    
    public void toggleChecked(int position) {
    	
    	// The logged value is read from EarnRedeemFragment.myChecked, a different map from the one
    	// this method flips.
    	Log.e("test", "ListOfRewardsNestedFragment.myChecked?????????" + EarnRedeemFragment.myChecked.get(position));
        // The position must be a seeded key between 0 and the list size; any other value unboxes
        // null and throws.
        if (myChecked.get(position)) {
            myChecked.put(position, false);
           
        } else {
            myChecked.put(position, true);
           
        }
        // Refreshing makes the list call getView again, so the checkbox shows the new flag.
        notifyDataSetChanged();
        
    }
    
    /**
     * For example, flags {0: false, 1: true, 2: true} give [1, 2].
     */
    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<Integer>();
        for(int i=0; i<myChecked.size(); i++) {
            if(myChecked.get(i)) {
            	checkedItemPositions.add(i);
            }
        }
		return checkedItemPositions;
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<String>();
        for(int i=0; i< myChecked.size(); i++) {
        	if(myChecked.get(i)) {
            	// The cast assumes every checked index holds a Reward; any other item throws
            	// ClassCastException.
            	checkedItems.add(((Reward)mList.get(i)).getId());
            }
        }
        
        return checkedItems;
    }
    
    public ArrayList<String> getRewardName() {
        ArrayList<String> rewardNames = new ArrayList<String>();
        for(int i=0; i< myChecked.size(); i++) {
            if(myChecked.get(i)) {
            	rewardNames.add(((Reward)mList.get(i)).getName());
            }
        }
        return rewardNames;
    }
    
    /**
     * Points come back in the same order as the ids from getCheckedItems, so both lists can be
     * read together by index.
     */
    public List<Integer> getRewardValue() {
        List<Integer> rewardValue = new ArrayList<Integer>();
        for(int i=0; i< myChecked.size(); i++) {
        	if(myChecked.get(i)) {
            	rewardValue.add(((Reward)mList.get(i)).getPoints());
            }
        }
		return rewardValue;
    }

    public static class ViewHolder {
    	public RelativeLayout rewardItemLinearLayout;
		public CheckedTextView checkedTextView;

    	public TextView rewardNameTextView;
		public TextView rewardPointsTextView;
		public String rewardId;
		public boolean showEditText;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > position ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Only Reward items are bound. For other items, holder stays null and the view passed in
		// is used as given.
		Object item = mList.get(position);
		if (item instanceof Reward) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.reward_item, null);
			holder.rewardItemLinearLayout = (RelativeLayout) view
					.findViewById(R.id.rewardItemLinearLayout);
			holder.rewardNameTextView = (TextView) view
					.findViewById(R.id.rewardNameTextView);
			holder.rewardPointsTextView = (TextView) view
					.findViewById(R.id.rewardPointsTextView);

			holder.checkedTextView = (CheckedTextView) view
					.findViewById(R.id.text1);

			holder.rewardPointsTextView.setVisibility(View.VISIBLE);
			holder.rewardNameTextView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.text1).setVisibility(View.VISIBLE);
			// The flag is null only for a position that was never seeded, and then the checkbox
			// keeps its layout default.
			Boolean checked = myChecked.get(position);
			if (checked != null) {
                holder.showEditText = true;
                holder.checkedTextView.setChecked(checked);

                
            }
			Log.i("swipe","name-->"+((Reward) item).getName());
            String name = ((Reward) item).getName();
            int points = ((Reward) item).getPoints();
            // Only rewards affordable with the current points are shown.
            if (totalPoints >= points) {
            	holder.rewardItemLinearLayout.setVisibility(View.VISIBLE);
				holder.rewardNameTextView.setText(name);
				// The tag keeps the raw point count, while the text shows the formatted value.
				holder.rewardPointsTextView.setTag(points);
				holder.rewardPointsTextView.setText(Utility
						.convertPointsToCurrentFormat(points));
				holder.rewardPointsTextView
						.setEnabled((isHighliteRewards && totalPoints >= points));
				// Shading follows list position, hidden rows included, so position 0 is white, 1
				// is gray and 2 is white again.
				holder.rewardItemLinearLayout
						.setBackgroundResource((isEvenItem(position)) ? R.color.item_white_bg
								: R.color.item_gray_bg);
			} else {
				// GONE hides the content, but the row itself is still returned and counted.
				holder.rewardItemLinearLayout.setVisibility(View.GONE);
			}
		}
		view.setTag(holder);

		return view;
    }

    private boolean isEvenItem(int position) {
        return position % 2 == 0;
    }
}
