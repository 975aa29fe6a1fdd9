/*
 * A dialog preference holding one integer between min and max, read from XML together with a
 * one-argument label format. The dialog's seek bar counts from zero, so each value is the progress
 * plus min; drags update tmpValue, and on OK that becomes the value, is passed through the change
 * listener (the preference itself, which rewrites the summary) and is persisted. A value of -1
 * means none has been set.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import by.dranerix.android.R;

public class SeekBarPreference extends DialogPreference implements Preference.OnPreferenceChangeListener {

    private int min;
    private int max;
    /**
     * -1 is the unset marker, so a stored value of -1 is also treated as no value.
     */
    private int value;
    private int tmpValue;
    private String label;
    private SeekBar seekBar;
    private AltRangePreference.ValueFormatter valueFormatter;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, 0, 0);
        // The label format takes exactly one argument.
        this.max = a.getInteger(R.styleable.SeekBarPreference_max, 0);
        this.min = a.getInteger(R.styleable.SeekBarPreference_min, 0);
        this.label = a.getString(R.styleable.SeekBarPreference_label);
        this.label = this.label == null ? "%s" : this.label;
        a.recycle();
        setOnPreferenceChangeListener(this);
        value = -1;
    }

    public void setValueFormatter(AltRangePreference.ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public boolean hasValue() {
        return value != -1;
    }

    @Override
    protected View onCreateDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.seekbar_preference, null);
        this.seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        final TextView seekBarLabel = (TextView) view.findViewById(R.id.seekBarLabel);

        // The dialog starts from the saved value, or from min when none exists.
        tmpValue = hasValue() ? value : min;

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    tmpValue = getRangeValue();
                }

                if(valueFormatter != null) {
                    seekBarLabel.setText(String.format(label, valueFormatter.format(getRangeValue())));
                } else {
                    seekBarLabel.setText(String.format(label, getRangeValue()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // For min 10 and max 50 the bar runs from 0 to 40, and progress 15 means 25.
        this.seekBar.setMax(max - min);
        // Push the bar to its end so that the later update fires the listener
        this.seekBar.setProgress(Integer.MAX_VALUE);

        updateSeekBar();

        return view;
    }

    private void updateSeekBar() {
        seekBar.setProgress(tmpValue - min);
    }

    public int getRangeValue() {
        return seekBar.getProgress() + min;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            // value is assigned before callChangeListener, so the summary the listener writes
            // already shows the new value.
            this.value = this.tmpValue;
            if (callChangeListener(getRangeValue())) {
                setValue(getRangeValue());
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        updateSummary();
        return true;
    }

    public void updateSummary() {
        if(valueFormatter != null) {
            setSummary(String.format(label, valueFormatter.format(value)));
        } else {
            setSummary(String.format(label, value));
        }
    }

    public void setValue(int value) {
        this.value = value;
        persistInt(value);
    }

    public int getValue() {
        return this.value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A default missing from XML reads as 0.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // A restored value falls back to min when nothing is persisted.
        setValue(restoreValue ? this.getPersistedInt(min) : (Integer) defaultValue);
        updateSummary();
    }
}
