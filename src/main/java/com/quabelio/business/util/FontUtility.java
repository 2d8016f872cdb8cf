/*
 * Loads a typeface from an app asset file and applies it to TextViews found by id, either in an
 * activity's current layout or in a dialog's content. Each call loads the typeface again.
 */
package com.quabelio.business.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtility {

    /**
     * Font type constants.
     */
    public static final String TEXT_LIGHT = "OPENSANS-LIGHT.TTF";
    public static final String TEXT_REGULAR = "OPENSANS-REGULAR.TTF";
    public static final String TEXT_SEMIBOLD = "OPENSANS-SEMIBOLD.TTF";
    public static final String TEXT_BOLD = "OPENSANS-BOLD.TTF";

    public static void wrapText(String font , Activity activity , int...id){
        Typeface myFont = Typeface.createFromAsset(activity.getAssets() , font);
        for (int anId : id) {
            TextView temp = (TextView) activity.findViewById(anId);
            // An id not present in the activity's layout gives null and is skipped, so ids from
            // other layouts simply do nothing.
            if (temp != null) {
                temp.setTypeface(myFont);
            }
        }
    }
    public static void wrapTextForDialog(String font , Activity activity , Dialog dialog , int...id){
        Typeface myFont = Typeface.createFromAsset(activity.getAssets() , font);
        for (int anId : id) {
            TextView temp = (TextView) dialog.findViewById(anId);
            if (temp != null) {
                temp.setTypeface(myFont);
            }
        }
    }

}
