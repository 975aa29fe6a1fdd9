/*
 * Extends the platform list preference so its summary always shows the display text of the
 * selected entry, both after the initial value loads and after each accepted change.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference {

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This shows the entry text of the new value, as updateSummary does.
                setSummary(getEntries()[findIndexOfValue((String) newValue)]);
                return true;
            }
        });
    }

    public void updateSummary() {
        setSummary(getEntry());
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // Runs after super so that the stored or default value is in place before getEntry reads
        // it.
        updateSummary();
    }

    /**
     * getValue stays null until a value is stored or a default is applied.
     */
    public boolean hasValue() {
        return getValue() != null;
    }
}
