package com.quabelio.business.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelio.business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Check state is kept per cursor position in myChecked, which is filled once at construction. A
 * position with no entry, such as a row added by a later requery, counts as unchecked.
 */
public class RewardsCursorAdapter extends CursorAdapter {

    /**
     * ViewHolder class to save items of current view.
     *
     */
    public static class ViewHolder {
        public RelativeLayout rewardItemLinearLayout;
        public TextView rewardNameTextView;
        public TextView rewardPointsTextView;
        public String rewardId;
        public CheckedTextView checkedTextView;
    }

    private LayoutInflater mLayoutInflater;

    List<String> checkedItems;
    private HashMap<Integer, Boolean> myChecked =
            new HashMap<Integer, Boolean>();

    private int totalPoints;

    private boolean isHighliteRewards;

    public RewardsCursorAdapter(Activity activity, Cursor cursor, int totalPoints, boolean isHighliteRewards) {
        super(activity, cursor, true);
        mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This looks up the ids in the activity's content view, not in rows this adapter inflates
        // later.
        FontUtility.wrapText(FontUtility.TEXT_REGULAR,activity,R.id.rewardNameTextView,R.id.rewardPointsTextView);
        this._cursor = cursor;
        // Every row starts unchecked; the map's size sets how far the checked-position loops go.
        for (int i = 0; i < cursor.getCount(); i++){
            myChecked.put(i, false);
        }
        this.totalPoints = totalPoints;
        this.isHighliteRewards = isHighliteRewards;
    }

    /**
     * Returns selected items positions.
     *
     * @return list of items positions
     */
    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<Integer>();
        for (int i = 0; i < getCount(); i++){
            if (Boolean.TRUE.equals(myChecked.get(i))) {
                checkedItemPositions.add(i);
            }
        }

        return checkedItemPositions;

    }

    /**
     * Gets all selected items ID.
     *
     * @return list of selected items ID
     */
    public List<String> getCheckedItems (Cursor cursor) {
        // The result is also kept in checkedItems, which getLastCheckedItems returns. The cursor visits each
        // checked row and is then put back where it was.
        checkedItems = new ArrayList<String>();
        String id = "rewardId";
        Log.e("test", "the id value is........................." + id);
        int position = cursor.getPosition();
        for (int i = 0; i < cursor.getCount(); i++){
            Log.e("test", "Mychecked size?????????????????????" + myChecked.size());
            if (Boolean.TRUE.equals(myChecked.get(i)) && cursor.moveToPosition(i)) {
                checkedItems.add(cursor.getString(cursor.getColumnIndex("rewardId")));
            }
        }
        cursor.moveToPosition(position);
        return checkedItems;
    }



    /**
     * Returns the list from the last getCheckedItems call; it is null until newView or a caller
     * has run that method.
     */
    public List<String> getLastCheckedItems(){
        return checkedItems;
    }

    Cursor _cursor;

    /**
     * A position with no entry becomes checked. notifyDataSetChanged rebinds the rows so the check
     * marks follow.
     */
    public void toggleChecked(int position){
        if(Boolean.TRUE.equals(myChecked.get(position))){
            myChecked.put(position, false);
        }else{
            myChecked.put(position, true);

        }
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String rewardName = cursor.getString(cursor
                .getColumnIndex("name"));
        int rewardPoints =
                cursor.getInt(cursor
                        .getColumnIndex("points"));

        holder.rewardNameTextView.setText(rewardName);
        // The raw points are stored as the tag, next to the formatted text.
        holder.rewardPointsTextView.setTag(rewardPoints);
        holder.rewardPointsTextView.setText(
                Utility.convertPointsToCurrentFormat(rewardPoints));
        // A position with no map entry leaves the check state the reused view already had.
        Boolean isChecked = myChecked.get(cursor.getPosition());
        if (isChecked != null){
            holder.checkedTextView.setChecked(isChecked);
        }
        // points are enabled only when highlighting is on and the total covers the reward
        holder.rewardPointsTextView.setEnabled(isHighliteRewards &&
                (totalPoints >= rewardPoints));

        // Alternates by position: 0 is white, 1 is gray, 2 is white.
        holder.rewardItemLinearLayout
                .setBackgroundResource(isEvenItem(cursor) ? R.color.item_white_bg
                        : R.color.item_gray_bg);
    }

    /**
     * Checks position of cursor and returns true if position is even.
     *
     * @param cursor
     *            Cursor to check data
     *
     * @return Return true if position is even
     */
    private boolean isEvenItem(Cursor cursor) {
        return (cursor.getPosition() % 2 == 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With a null root, attachToRoot is ignored and the inflated row itself is returned.
        View view = mLayoutInflater.inflate(R.layout.reward_item, null, true);
        getCheckedItems(cursor);
        final ViewHolder holder = new ViewHolder();
        holder.rewardItemLinearLayout = (RelativeLayout) view
                .findViewById(R.id.rewardItemLinearLayout);
        holder.rewardNameTextView = (TextView) view
                .findViewById(R.id.rewardNameTextView);
        holder.rewardPointsTextView = (TextView) view
                .findViewById(R.id.rewardPointsTextView);
        holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.text1);
        // This is the same view as holder.checkedTextView. It is hidden only here, and bindView
        // never changes its visibility.
        view.findViewById(R.id.text1).setVisibility(View.INVISIBLE);
        // rewardId is set only when the view is created. bindView does not refresh it, so a reused
        // view keeps the id of the row it was first made for.
        holder.rewardId =
                cursor.getString(cursor
                        .getColumnIndex("rewardId"));
        view.setTag(holder);
        return view;
    }
}
