package com.quabelio.business.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.util.widgets.AsteriskPasswordTransformationMethod;

/**
 * This class implements generation custom dialogs depending on type.
 */
public class DialogBuilder {

    /**
     * The type constants select the layout in setCurrentLayout. Any other value leaves the dialog
     * with no content view, so every setter below would get null from findViewById and throw.
     */
    public static final int DIALOG_EARNED_CONGRATS = 1;
    public static final int DIALOG_INPUT_TYPE = 2;
    public static final int DIALOG_COMMON_CONGRATS = 3;
    public static final int EARN_REWARD_POINTS_COINS = 4;
    public static final int DIALOG_COMMON_EARN_REDEEM = 5;
    public static final int DIALOG_POSITIVE_NEGATIVE = 6;

    /**
     * Indicates that reward names are not highlighted.
     * */
    private static final boolean NOT_HIGHLITE_REWARDS = false;

    /**
     * Minimum value of total coins.
     */
    private static final int MIN_TOTAL_POINTS_VALUE = -1;

    /**
     * This is the one dialog for the builder's lifetime. createDialog returns this same object, so
     * setters called after it still change the dialog already handed out.
     */
    private Dialog dialog;

    /**
     * Builds the dialog with a no-action-bar theme and sets the layout for dialogType. It then
     * stops touches outside the window from closing it; the back key still closes it unless
     * setCancelable(false) is called.
     */
    public DialogBuilder(Activity activity, int dialogType) {
        dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        setCurrentLayout(activity, dialogType);
        dialog.setCanceledOnTouchOutside(false); // refuse to close desiring by touch outside window
    }

    /**
     * Changes layout of the dialog depending on passed type.
     *
     * @param type
     *            Type of the dialog window
     */
	private void setCurrentLayout(Activity activity, int type) {
        // Each case sets the content view before applying fonts, because the font lookup searches
        // the dialog's view tree and finds nothing until a layout is set. Ids not present in a
        // layout are skipped by the null check in wrapTextForDialog.
        switch (type) {
            case DIALOG_EARNED_CONGRATS:
                dialog.setContentView(R.layout.dialog_earned_congrats);
                // These literal asset names are the same strings as FontUtility.TEXT_BOLD and
                // TEXT_REGULAR.
                FontUtility.wrapTextForDialog("OPENSANS-BOLD.TTF",activity ,dialog,R.id.dialogCustomerTextView);
                FontUtility.wrapTextForDialog("OPENSANS-REGULAR.TTF",activity ,dialog,
                        R.id.dialogFirstMessageTextView , R.id.dialogPointsCountTextView,
                        R.id.rewardPointsTextView , R.id.dialogPositiveButton , R.id.dialogNegativeButton,R.id.dialogEarnThirdMsgTextView, R.id.dialogEarnTotalPointsTitle);
                break;
            case EARN_REWARD_POINTS_COINS:
                dialog.setContentView(R.layout.dialog_new_earn);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_BOLD, activity, dialog, R.id.dialogCustomerTextView);
                break;
					
			case DIALOG_COMMON_EARN_REDEEM:
				dialog.setContentView(R.layout.dialog_earn_redeem);
				FontUtility.wrapTextForDialog("OPENSANS-BOLD.TTF", activity, dialog, R.id.dialogCustomerTextView);
				break;
					
            case DIALOG_INPUT_TYPE:
                dialog.setContentView(R.layout.dialog_input_type);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_REGULAR ,activity,dialog,R.id.dialogEditText1,
                        R.id.dialogEditText2,R.id.dialogNegativeButton , R.id.dialogPositiveButton);

                break;
            case DIALOG_COMMON_CONGRATS:
                dialog.setContentView(R.layout.dialog_common_congrats);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_BOLD , activity , dialog ,R.id.dialogCongratsTextView,R.id.dialogUserNameTextView);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_REGULAR , activity , dialog  ,R.id.dialogCongratsContentTextView,R.id.dialogPositiveButton);
                break;
            case DIALOG_POSITIVE_NEGATIVE:
                dialog.setContentView(R.layout.dialog_positive_negative);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_BOLD, activity, dialog, R.id.dialogCongratsTextView);
                FontUtility.wrapTextForDialog(FontUtility.TEXT_REGULAR, activity, dialog, R.id.dialogNegativeButton, R.id.dialogPositiveButton);
                break;
            // An unknown type sets no layout at all.
            default:
                break;
        }
    }

    /**
     * Sets ability to cancel dialog when back pressed.
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Valid only for layouts that contain dialogCongratsTextView; otherwise setText throws
     * NullPointerException. The view is made visible, so the layout may start with it hidden.
     */
    public void setCongratsTitle(String textData){
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.dialogCongratsTextView);

        textViewTitle.setText(textData);
        textViewTitle.setVisibility(View.VISIBLE );
    }

    /**
     * textGravity is not applied; only the text and the visibility change.
     */
    public void setCongratsMessage(String textData, int textGravity){
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.dialogCongratsContentTextView);

        textViewMessage.setText(textData);
        textViewMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Sets customer name of DIALOG_EARNED_CONGRATS dialog.
     *
     * @param content
     *            Customer name
     */
    public void setEarnedCustomerName(String content) {
        // Like the other plain setters, this assumes the current layout has this id. It changes
        // only the text, not the visibility.
        TextView textView = (TextView) dialog.findViewById(R.id.dialogCustomerTextView);
        textView.setText(content);
    }

    /**
     * Sets points count of DIALOG_EARNED_CONGRATS dialog.
     *
     * @param content
     *            points count
     */
    public void setEarnedPointsCount(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogPointsCountTextView);
        textView.setText(content);
    }

    /**
     * Sets first message of DIALOG_EARNED_CONGRATS dialog.
     *
     * @param content
     *            first message
     */
    public void setEarnedFirstMessage(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogFirstMessageTextView);
        textView.setText(content);
    }

    /**
     * Sets second message of DIALOG_EARNED_CONGRATS dialog.
     *
     * @param content
     *            second message
     */
    public void setEarnedSecondMessage(String content) {
        // This id is not among those given a font in setCurrentLayout, so it keeps the typeface
        // from the layout.
        TextView textView = (TextView) dialog.findViewById(R.id.dialogSecondMessageTextView);
        textView.setText(content);
    }

    /**
     * Sets third message of DIALOG_EARNED_CONGRATS dialog.
     *
     * @param content
     *            third message
     */
    public void setEarnedThirdMessage(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogEarnThirdMsgTextView);
        textView.setText(content);
    }
    
    public void setBusinessName(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogBusinessName);
        textView.setText(content);
    }
    /**
     * Sets coins count of the dialog.
     *
     * @param content
     *            coins count
     */
    public void setEarnedCoinsCount(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogCoinsCountTextView);
        textView.setText(content);
    }
    
    public void setCoinsMessageTextView(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogCoinsMessageTextView);
        textView.setText(content);
    }
    
    
    public void setEarnedCoinsMessage(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogEarnCoinsMsgTextView);
        textView.setText(content);
    }
    
    /**
     * Unlike the earned-dialog setters, this one also makes the view visible.
     */
    public void setRedeemCommonTextView(String content) {
        TextView textView = (TextView) dialog.findViewById(R.id.dialogRedeemCommonTextView);
        textView.setText(content);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets first edit text from dialog input type.
     *
     * @param hintLabelId
     *            Id of string label that would be placed at hint
     */
    public void setFirstEditText(int hintLabelId) {
        // Setting the hint is what shows the field. A field never set this way keeps the
        // visibility from the layout.
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText1);
        editText.setHint(hintLabelId);
        editText.setVisibility(View.VISIBLE);
    }

    public void setDialogUserName(String name) {
        TextView textViewName = (TextView) dialog.findViewById(R.id.dialogUserNameTextView);
        textViewName.setText(name);
    }

    /**
     * Sets max length of characters in first editText field.
     *
     * @param count
     *            Maximum count of characters
     */
    public void setFirstEditTextMaxLength(int count) {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText1);
        Utility.setMaxLengthOfEditText(editText, count);
    }

    public void setFirstEditTextInputType(int inputType) {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText1);
        editText.setInputType(inputType);
    }

    /**
     * Method used to set first edit text field as editable password.
     * (Asterisk characters are shown instead password symbols)
     */
    public void setFirstEditTextPasswordInputType() {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText1);
        // A transformation method changes only what is drawn; getText still returns the characters
        // as typed.
        editText.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    public EditText getFirstEditText() {
        return (EditText) dialog.findViewById(R.id.dialogEditText1);
    }

    /**
     * Sets second edit text from dialog input type.
     *
     * @param hintLabelId
     *            Id of string label that would be placed at hint
     */
    public void setSecondEditText(int hintLabelId) {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText2);
        editText.setHint(hintLabelId);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets max length of characters in second editText field.
     *
     * @param count
     *            Maximum count of characters
     */
    public void setSecondEditTextMaxLength(int count) {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText2);
        Utility.setMaxLengthOfEditText(editText, count);
    }

    public void setSecondEditTextInputType(int inputType) {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText2);
        editText.setInputType(inputType);
    }

    /**
     * Method used to set second edit text field as editable password.
     * (Asterisk characters are shown instead password symbols)
     */
    public void setSecondEditTextPasswordInputType() {
        EditText editText = (EditText) dialog.findViewById(R.id.dialogEditText2);
        editText.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // Each setInputType call replaces the previous type, so the field ends up as
        // TYPE_CLASS_NUMBER.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public EditText getSecondEditText() {
        return (EditText) dialog.findViewById(R.id.dialogEditText2);
    }

    /**
     * Sets positive button of dialog window.
     *
     * @param label
     *            Positive button name
     * @param listener
     *            Listener of click event of positive button
     */
    public void setPositiveButton(String label, View.OnClickListener listener) {
        // The button is shown only once it is set. A new listener replaces any earlier one, and
        // clicking does not close the dialog unless the listener does so.
        Button button = (Button) dialog.findViewById(R.id.dialogPositiveButton);
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Sets negative button of dialog window.
     *
     * @param label
     *            Negative button name
     * @param listener
     *            Listener of click event of negative button
     */
    public void setNegativeButton(String label, View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(R.id.dialogNegativeButton);
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null if the layout has no view with this id. Throws ClassCastException if that view
     * is not a LinearLayout.
     */
    public LinearLayout getDialogLayout(){
        return (LinearLayout) dialog.findViewById(R.id.dialogLinearLayout);
    }

    /**
     * Returns the dialog window with all set parameters.
     *
     */
    public Dialog createDialog() {
        // Returns the built dialog without showing it; the caller must call show().
        return dialog;
    }

}
