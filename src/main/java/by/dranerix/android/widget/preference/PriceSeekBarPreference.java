/*
 * Shows the single seek bar value as US dollars with no fraction digits, so 250 appears as $250 in
 * both the dialog label and the summary; the formatter is kept in a field for the callback.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceSeekBarPreference extends SeekBarPreference {
    private NumberFormat formatter;

    public PriceSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatter = NumberFormat.getCurrencyInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);
        setValueFormatter(new AltRangePreference.ValueFormatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }
}
