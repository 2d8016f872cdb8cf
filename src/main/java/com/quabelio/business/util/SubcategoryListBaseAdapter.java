/*
 * Wraps each Subcategory in a MySubcategory holding a selected flag, all starting unselected, and
 * shows them as rows with a name and a checkbox. Row views are recycled through a ViewHolder kept
 * as the view's tag. Each checkbox carries the MySubcategory of the row it currently shows as its
 * own tag, so one click listener per inflated view updates whichever item is bound at click time.
 * getClickedItems reads those flags and joins the chosen ids with commas.
 */
package com.quabelio.business.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.codegen.api.bean.Subcategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for subcategory list
 */
public class SubcategoryListBaseAdapter extends BaseAdapter {

    private LayoutInflater lInflater;
    private List<MySubcategory> objects;
    private Activity activity;

    /**
     * Written after each selected id and then stripped once from the end by convertToParamsFormat.
     */
    private static final char COMA_CHAR_VALUE = ',';

    /**
     * Constructor
     *
     * @param context       activity context
     * @param subcategories subcategory list
     */
    public SubcategoryListBaseAdapter(Activity context, List<Subcategory> subcategories) {
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter keeps its own list of wrappers, so selection survives scrolling. A new
        // adapter starts with every item unselected.
        this.objects = new ArrayList<MySubcategory>();

        activity = context;

        for (Subcategory subcategory : subcategories) {
            this.objects.add(new MySubcategory(subcategory, false));
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to the item at this position, which is the
        // position itself unless an earlier element compares equal.
        return objects.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        if (view == null) {
            view = lInflater.inflate(R.layout.subcategory_item, parent, false);

            holder = new ViewHolder();
            holder.nameTextView = (TextView) view.findViewById(R.id.subcategoryItemTextView);
            holder.checkBox = (CheckBox) view.findViewById(R.id.subcategoryItemCheckBox);
            holder.checkBox.setChecked(false);

            view.setTag(holder);


            // Attached only when a row is first inflated. It reads the checkbox tag at click time,
            // so a recycled row needs no new listener.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    MySubcategory mySubcategory = (MySubcategory) cb.getTag();
                    mySubcategory.setSelected(cb.isChecked());
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MySubcategory mSubcategory = objects.get(position);

        Log.e("test", "'''''''''''SubcategoryListBaseAdapter''''name'''''''''''" + mSubcategory.getSubcategory().getName());

        holder.nameTextView.setText(mSubcategory.getSubcategory().getName());
        // Restores the bound item's state on every bind, because a recycled checkbox still shows
        // the previous row's state. setChecked does not fire the OnClickListener, so this does not
        // write back to the model.
        holder.checkBox.setChecked(mSubcategory.isSelected());

        Log.e("test", "'''''''''''SubcategoryListBaseAdapter''''''checkbox'''''''''" + mSubcategory.isSelected());


        // Must be refreshed on every bind so that a click updates the item now shown rather than
        // the one the recycled row held before.
        holder.checkBox.setTag(mSubcategory);

        return view;
    }


    /**
     * Returns ids of the selected subcategories, separated by commas
     *
     * @return comma separated ids
     */
    public String getClickedItems() {
        // Example: with ids 3 and 7 selected, the loop builds "3,7," and the trim gives "3,7".
        // With nothing selected, the result is an empty string.
        StringBuilder subcategoryIdsBuilder = new StringBuilder();
        for (MySubcategory mySubcategory : objects) {
            if (mySubcategory.isSelected()) {
                subcategoryIdsBuilder.append(mySubcategory.getSubcategory().getId());
                subcategoryIdsBuilder.append(COMA_CHAR_VALUE);
            }
        }
        return convertToParamsFormat(subcategoryIdsBuilder.toString());
    }

    /**
     * Removes the trailing comma from the string, if there is one
     *
     * @param value string to convert
     * @return string without trailing comma
     */
    public String convertToParamsFormat(String value) {
        String valueToReturn = value;
        // The length check keeps charAt from reading index -1 on an empty string. Only one
        // trailing comma is removed.
        if (valueToReturn.length() > 0 && valueToReturn.charAt(valueToReturn.length() - 1) == COMA_CHAR_VALUE) {
            valueToReturn = valueToReturn.substring(0, valueToReturn.length() - 1);
        }
        return valueToReturn;
    }


    /**
     * Holds the two child views found once at inflation, so later binds skip findViewById.
     */
    private static class ViewHolder {
        CheckBox checkBox;
        TextView nameTextView;
    }


}
