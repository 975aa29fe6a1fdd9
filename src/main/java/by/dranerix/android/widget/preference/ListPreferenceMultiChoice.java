/*
 * Turns a list preference into a multi-select one. The checked state lives in a boolean array
 * parallel to the entry values and is stored as the checked values joined by commas, or null when
 * nothing is checked. The dialog edits a copy of that array; on OK the copy replaces it, the
 * change listener (the preference itself) rewrites the summary from the checked entries, and
 * setValue rebuilds the array from the string and persists it.
 */
package by.dranerix.android.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ListPreferenceMultiChoice extends android.preference.ListPreference implements Preference.OnPreferenceChangeListener {

    /**
     * One flag per entry value, in the same order; getValue and both summary lists are derived
     * from it.
     */
    private boolean[] mIndexes;
    /**
     * The dialog's working copy, so a cancelled dialog leaves mIndexes untouched.
     */
    private boolean[] mTempIndexes;

    public ListPreferenceMultiChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(this);
        // Requires an entries array at construction, since its length sizes the flags.
        mIndexes = new boolean[getEntries().length];
    }

    public void updateSummary() {
        setSummary(StringUtils.join(getCheckedEntries(), ", "));
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    @Override
    public void setEntryValues(CharSequence[] entryValues) {
        super.setEntryValues(entryValues);
        // Replacing the values clears every checked flag, because the array is allocated anew.
        mIndexes = new boolean[getEntryValues().length];
    }

    @Override
    public void setEntryValues(int entryValuesResId) {
        super.setEntryValues(entryValuesResId);
        mIndexes = new boolean[getEntryValues().length];
    }

    @Override
    public String getValue() {
        // The value is built from the flags each time, not read from the parent's field.
        return serializeValues(getCheckedValues());
    }

    @Override
    public void setValue(String value) {
        // With entry values {"a","b","c"} and value "a,c", the flags become {true,false,true};
        // unknown values are skipped, and null checks nothing.
        CharSequence[] values = deserializeValues(value);

        for(int i = 0; i < mIndexes.length; i++) {
            mIndexes[i] = false;
        }

        for(int i = 0; i < values.length; i++) {
            int index = ArrayUtils.indexOf(getEntryValues(), values[i]);
            if(-1 == index) {
                continue;
            }
            mIndexes[index] = true;
        }
        persistString(value);
    }

    private String serializeValues(CharSequence[] values) {
        // An empty selection serializes to null instead of an empty string, which makes hasValue
        // false.
        return values.length > 0 ? StringUtils.join(values, ",") : null;
    }

    private CharSequence[] deserializeValues(String value) {
        return value == null ? new CharSequence[0] : StringUtils.split(value, ",");
    }

    public CharSequence[] getCheckedValues() {
        List<CharSequence> values = new ArrayList<CharSequence>();
        for(int i = 0; i < mIndexes.length; i++) {
            if(mIndexes[i]) {
                values.add(getEntryValues()[i]);
            }
        }

        return values.toArray(new CharSequence[values.size()]);
    }

    public CharSequence[] getCheckedEntries() {
        List<CharSequence> entries = new ArrayList<CharSequence>();
        for(int i = 0; i < mIndexes.length; i++) {
            if(mIndexes[i]) {
                entries.add(getEntries()[i]);
            }
        }

        // Returns null when nothing is checked; joining that gives a null summary.
        return entries.isEmpty() ? null : entries.toArray(new CharSequence[entries.size()]);
    }

    /**
     * Prepares the dialog builder to be shown when the preference is clicked.
     * Use this to set custom properties on the dialog.
     *
     * @param builder The dialog builder.
     */
    @Override
    protected void onPrepareDialogBuilder (AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            throw new IllegalStateException(
                    "ListMultiplePreference requires an entries array and an entryValues array.");
        }
        mTempIndexes = ArrayUtils.clone(mIndexes);
        builder.setMultiChoiceItems(getEntries(), mTempIndexes, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                mTempIndexes[which] = isChecked;
            }
        });
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {

        if (positiveResult && getEntryValues() != null) {
            // The dialog array is adopted as is, so the summary written by the listener below
            // already shows the new selection.
            mIndexes = mTempIndexes;

            CharSequence[] values = getCheckedValues();
            String value = serializeValues(values);
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The restored string falls back to the XML default when nothing is persisted.
        setValue(restoreValue ? getPersistedString((String) defaultValue) : (String) defaultValue);
        updateSummary();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        updateSummary();
        return true;
    }
}
