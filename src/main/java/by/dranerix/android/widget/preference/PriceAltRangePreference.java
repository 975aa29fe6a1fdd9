/*
 * Keeps the range preference's behaviour but shows values as US dollar amounts without cents, so
 * 1500 appears as $1,500, replacing the plain number formatter installed by the parent
 * constructor.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceAltRangePreference extends AltRangePreference {
    public PriceAltRangePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        formatter.setMaximumFractionDigits(0);

        setValueFormatter(new ValueFormatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }
}
