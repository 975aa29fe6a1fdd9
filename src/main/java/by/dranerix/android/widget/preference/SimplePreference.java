/*
 * Shows a string value only as its summary: setValue keeps the string in memory and sends it
 * through a listener that writes the summary, while the initial summary comes from the persisted
 * string or the default.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class SimplePreference extends Preference {
    private String value;

    public SimplePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setSummary((String) newValue);
                return true;
            }
        });
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    public void setValue(String value) {
        if(callChangeListener(value)) {
            // The field changes only when the listener accepts, and it is never persisted here.
            this.value = value;
        }
    }

    public String getValue() {
        return this.value;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // Only the summary is set here; the value field stays null until setValue is called, so
        // hasValue is false until then.
        setSummary(restoreValue ? getPersistedString((String) defaultValue) : (String) defaultValue);
    }
}
