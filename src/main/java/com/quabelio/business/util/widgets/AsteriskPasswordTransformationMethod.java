package com.quabelio.business.util.widgets;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows an asterisk for every character of the text, instead of the platform's dots.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsteriskCharSequence(source);
    }

    /**
     * A view of the source text with every character read as '*'; it follows the source's length.
     */
    private static class AsteriskCharSequence implements CharSequence {

        private final CharSequence source;

        AsteriskCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new AsteriskCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder asterisks = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                asterisks.append('*');
            }
            return asterisks.toString();
        }
    }
}
