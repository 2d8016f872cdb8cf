/*
 * Callback that reports a validated view together with its pass or fail result.
 */
package com.quabelio.business.validator;

import android.view.View;

public interface ValidatorListener {
    void onValidation(View view, boolean isValid);
}
