package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Amount input: at most digitsBeforeZero integer digits and digitsAfterZero decimals. An edit
 * that would break this is rejected; a leading "." becomes "0.".
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        String decimals = digitsAfterZero > 0 ? "(\\.\\d{0," + digitsAfterZero + "})?" : "";
        pattern = Pattern.compile("\\d{0," + digitsBeforeZero + "}" + decimals);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String insert = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + insert + dest.subSequence(dend, dest.length());
        if (pattern.matcher(result).matches()) {
            if (result.startsWith(".") && dstart == 0 && insert.startsWith(".")) {
                return "0" + insert;
            }
            // null keeps the edit as typed
            return null;
        }
        // Deleting can leave text that does not match (e.g. removing the "." of "1234567890.12");
        // keep what was there instead of deleting.
        return insert.isEmpty() ? dest.subSequence(dstart, dend) : "";
    }
}
