/*
 * Shows Reward rows from a copied list, but keeps selection in two static structures of
 * EarnRedeemFragment, the myChecked map and the checkSelected array, both indexed by list
 * position. toggleChecked flips both and refreshes, and the collectors read myChecked in index
 * order. getView inflates a fresh row on every call and shows every reward whatever its cost. When
 * checkSelected is not null, it overrides the checked state taken from myChecked. The static
 * selectedCount and selected values are shared by all instances.
 */
package com.quabelio.business.adapter;

import android.content.Context;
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
import java.util.List;

public class RewardAdapter extends BaseAdapter {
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
     * This constructor leaves mList and mInflater null. getCount then gives 0 and getItem null,
     * while getView would throw on mList.
     */
    public RewardAdapter(Context context) {
        mContext = context;
    }
    public RewardAdapter(List<?> list, Context context, int totalPoints,
            boolean isHighliteRewards,TextView tv) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList =  new ArrayList<Object>(list);
        this.totalPoints = totalPoints;
        mSelectedItems=tv;
        this.isHighliteRewards = isHighliteRewards;
       
    }
    /**
     * toggleSelected runs before the map flip, so checkSelected and myChecked change together. myChecked
     * must hold a key for the position, or unboxing the null flag throws.
     */
    public void toggleChecked(int position) {
    	 toggleSelected(position);
        if (EarnRedeemFragment.myChecked.get(position)) {
            EarnRedeemFragment.myChecked.put(position, false);
        } else { 
            EarnRedeemFragment.myChecked.put(position, true);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<Integer>();
        // The walk runs over the map's size, not the list's, so the map must hold keys 0 to n
        // minus 1 that match list indices.
        for(int i=0; i< EarnRedeemFragment.myChecked.size(); i++) {
            if(EarnRedeemFragment.myChecked.get(i)) {
            	checkedItemPositions.add(i);
            }
        }
		return checkedItemPositions;
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<String>();
        for(int i=0; i< EarnRedeemFragment.myChecked.size(); i++) {
        	if(EarnRedeemFragment.myChecked.get(i)) {
            	checkedItems.add(((Reward)mList.get(i)).getId());
            }
        }
        
        return checkedItems;
    }
    
    public ArrayList<String> getRewardName() {
        ArrayList<String> rewardNames = new ArrayList<String>();
        for(int i=0; i< EarnRedeemFragment.myChecked.size(); i++) {
            if(EarnRedeemFragment.myChecked.get(i)) {
            	rewardNames.add(((Reward)mList.get(i)).getName());
            }
        }
        return rewardNames;
    }
    
    public List<Integer> getRewardValue() {
        List<Integer> rewardValue = new ArrayList<Integer>();
        for(int i=0; i< EarnRedeemFragment.myChecked.size(); i++) {
        	if(EarnRedeemFragment.myChecked.get(i)) {
            	rewardValue.add(((Reward)mList.get(i)).getPoints());
            }
        }
		return rewardValue;
    }
    
    /**
     * This gives the same result as getCheckedItemPositions, using the same walk over the shared
     * map.
     */
    public List<Integer> getSelectedRewardPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        for(int i=0; i< EarnRedeemFragment.myChecked.size(); i++) {
        	if(EarnRedeemFragment.myChecked.get(i)) {
        		positions.add(i);
            }
        }
		return positions;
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
			// Unlike the else branch, only Reward rows read the shared flags.
			Boolean checked = EarnRedeemFragment.myChecked.get(position);
			if (checked != null) {
                holder.showEditText = true;
                holder.checkedTextView.setChecked(checked);
            }
            String name = ((Reward) item).getName();
            int points = ((Reward) item).getPoints();
            
				// No points check hides a row here; points only affect whether the points text is
				// enabled.
				holder.rewardItemLinearLayout.setVisibility(View.VISIBLE);
				holder.rewardNameTextView.setText(name);
				holder.rewardPointsTextView.setTag(points);
				holder.rewardPointsTextView.setText(Utility
						.convertPointsToCurrentFormat(points));
				 // The shared selection array, when present, decides the checked state.
				 if (EarnRedeemFragment.checkSelected != null){
					 // checkSelected must be at least as long as the list, or this index throws.
					 if (EarnRedeemFragment.checkSelected[position]) {
	                    holder.checkedTextView.setChecked(true);
					 }else {
	                    holder.checkedTextView.setChecked(false);
					 }
				 }
					holder.rewardPointsTextView
						.setEnabled((isHighliteRewards && totalPoints >= points));
				// Even positions get the white background and odd ones gray, counted over the
				// whole list.
				holder.rewardItemLinearLayout
						.setBackgroundResource((isEvenItem(position)) ? R.color.item_white_bg
								: R.color.item_gray_bg);
		}else {
			// A row that is not a reward is inflated with its content hidden.
			view = mInflater.inflate(R.layout.reward_item, null);
			// The row is kept in the list, but its content is hidden.
			view.findViewById(R.id.rewardItemLinearLayout).setVisibility(View.GONE);
        }
		
		// For rows that are not rewards, holder is still null here, so the tag is cleared.
		view.setTag(holder);
		return view;
    }

    // Flips the shared selection flag for the position and tracks the selected count.
    private void toggleSelected(int position){
    	// The count changes only while the shared array exists. Toggling a position from false to
    	// true takes the count from 0 to 1, and toggling it back returns it to 0.
    	if(EarnRedeemFragment.checkSelected != null){
    		if (!EarnRedeemFragment.checkSelected[position]) {
        		EarnRedeemFragment.checkSelected[position] = true;
        		 selectedCount = selectedCount + 1;
        	}else{
        		EarnRedeemFragment.checkSelected[position] = false;
    			selectedCount = selectedCount - 1;
        	}
    	}
    	
    }

    public static String getSelected() {
        return selected;
    }

    /**
     * This instance setter writes a static field, so every adapter and the static getSelected see
     * the same value.
     */
    public void setSelected(String selected) {
        RewardAdapter.selected = selected;
    }
    /**
     * Parity comes from the raw position, so row 0 counts as even.
     */
    private boolean isEvenItem(int position) {
        return position % 2 == 0;
    }
}
