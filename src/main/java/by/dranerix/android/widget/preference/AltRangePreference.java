/*
 * Lets the user pick a minimum and maximum inside one of two integer ranges: a main range, and an
 * optional alternative one switched on by a checkbox. The constructor reads both ranges' bounds,
 * steps, prefixes and units from XML attributes. Opening the dialog builds two seek bars whose
 * progress counts steps from the current range's left bound. Moves go into tmpRange, and only an
 * OK that the change listener accepts copies them into whichever range is current. The object
 * listens to its own changes to rewrite the summary, and isAltRange decides which range, units and
 * conversions are used everywhere.
 */
package by.dranerix.android.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import by.dranerix.android.R;

public class AltRangePreference extends DialogPreference implements Preference.OnPreferenceChangeListener {
    private SeekBar lowSeekBar;
    private SeekBar highSeekBar;
    private TextView lowSeekBarLabel;
    private TextView highSeekBarLabel;
    private CheckBox altCheckBox;

    private String highValuePrefix;
    private String lowValuePrefix;
    private String valueUnits;

    private String altDescription;
    private String altValueUnits;

    private boolean isAltRange = false;
    /**
     * Snapshot of isAltRange taken when the dialog opens, so a cancelled dialog can undo a range
     * switch made with the checkbox.
     */
    private boolean wasAltRange;
    /**
     * Becomes true only in setValue, after an accepted OK; hasValues requires it before a summary
     * is built from stored values.
     */
    private boolean isSet = false;

    /**
     * Pending min and max while the dialog is open; only its min and max fields are read or
     * written.
     */
    private Range tmpRange;
    private Range range;
    private Range altRange;

    private ValueFormatter valueFormatter;

    public AltRangePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Missing bounds default to -1, which Range.isValid rejects.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AltRangePreference, 0, 0);

        // valueFormatter is still null here, but isSet is false, so hasValues fails inside
        // setRange and updateSummary, which would call the formatter, is not reached.
        setRange(
                a.getInteger(R.styleable.AltRangePreference_leftBound, -1),
                a.getInteger(R.styleable.AltRangePreference_rightBound, -1),
                a.getInteger(R.styleable.AltRangePreference_seekStep, 1),
                a.getString(R.styleable.AltRangePreference_lowValuePrefix),
                a.getString(R.styleable.AltRangePreference_highValuePrefix),
                a.getString(R.styleable.AltRangePreference_valueUnits)
        );
        if(!this.range.isValid()) {
            throw new IllegalStateException("Range is not valid for this type of preference");
        }

        setAltRange(
                a.getInteger(R.styleable.AltRangePreference_altLeftBound, -1),
                a.getInteger(R.styleable.AltRangePreference_altRightBound, -1),
                a.getInteger(R.styleable.AltRangePreference_altSeekStep, 1),
                a.getString(R.styleable.AltRangePreference_altDescription),
                a.getString(R.styleable.AltRangePreference_altValueUnits)
        );
        // The alt range is checked only when a description is given; without one, an invalid alt
        // range just hides the checkbox through hasAltRange.
        if(altDescription != null && !this.altRange.isValid()) {
            throw new IllegalStateException("Alt Range is not valid for this type of preference");
        }

        a.recycle();

        // Because the preference listens to itself, callChangeListener in onDialogClosed reaches
        // onPreferenceChange, which rewrites the summary.
        setOnPreferenceChangeListener(this);

        // Default number formatter
        setValueFormatter(new ValueFormatter() {
            public String format(int value) {
                return String.valueOf(value);
            }
        });
    }

    @Override
    protected View onCreateDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.alt_range_preference, null);

        this.lowSeekBar = (SeekBar) view.findViewById(R.id.lowSeekBar);
        this.highSeekBar = (SeekBar) view.findViewById(R.id.highSeekBar);
        this.lowSeekBarLabel = (TextView) view.findViewById(R.id.lowSeekBarLabel);
        this.highSeekBarLabel = (TextView) view.findViewById(R.id.highSeekBarLabel);
        this.altCheckBox = (CheckBox) view.findViewById(R.id.altCheckbox);

        wasAltRange = isAltRange;
        setupAltCheckbox();
        setupSeekBars();
        updateSeekBars();

        return view;
    }

    /**
     * Rebuilds both bars for the current range. It runs when the dialog is created and again
     * whenever the checkbox flips, so it resets the bar maximum, restarts tmpRange from that
     * range's stored min and max, and replaces both listeners.
     */
    private void setupSeekBars() {
        Range r = getCurrentRange();

        this.lowSeekBar.setMax(r.normalizedBoundLength());
        this.highSeekBar.setMax(r.normalizedBoundLength());

        tmpRange = getCurrentRange().clone();

        this.lowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // The fromUser guard keeps tmpRange tied to user drags only: setProgress calls
                    // from updateSeekBars or from the other bar's listener do not write it.
                    tmpRange.min = getMinValue();
                }
                lowSeekBarLabel.setText(String.format("%s %s %s",
                        lowValuePrefix,
                        valueFormatter.format(getMinValue()),
                        getCurrentRangeValueUnits()
                ));

                // Ensure that min is never greater than max
                if(seekBar.getProgress() > highSeekBar.getProgress()) {
                    // Moving the high bar here fires its listener with fromUser false, which skips
                    // tmpRange, so this listener stores the pushed max itself.
                    highSeekBar.setProgress(seekBar.getProgress());
                    if(fromUser) {
                        tmpRange.max = getMaxValue();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.highSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    tmpRange.max = getMaxValue();
                }
                highSeekBarLabel.setText(String.format("%s %s %s",
                        highValuePrefix,
                        valueFormatter.format(getMaxValue()),
                        getCurrentRangeValueUnits()
                ));

                // Ensure that max is never less than min
                if(seekBar.getProgress() < lowSeekBar.getProgress()) {
                    // Same as on the low bar: the pushed low bar's own listener sees fromUser
                    // false, so the new min is stored here.
                    lowSeekBar.setProgress(seekBar.getProgress());
                    if(fromUser) {
                        tmpRange.min = getMinValue();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Push both bars to their ends so that later updates fire the listeners
        lowSeekBar.setProgress(Integer.MAX_VALUE);
        highSeekBar.setProgress(-Integer.MAX_VALUE);
    }

    /**
     * Converts stored values to step counts. For example, left bound 100, step 50 and min 275 give
     * progress (275 - 100) / 50 = 3, because integer division drops the remainder.
     */
    public void updateSeekBars() {
        Range r = getCurrentRange();

        this.lowSeekBar.setProgress(r.normalizedMinValue());
        this.highSeekBar.setProgress(r.normalizedMaxValue());
    }

    /**
     * Maps progress back to a value: progress 3 with step 50 and left bound 100 gives 3 * 50 + 100
     * = 250. The dialog view must already exist, since the bar is read.
     */
    public int getMinValue() {
        return getCurrentRange().minValueFromNormalized(this.lowSeekBar.getProgress());
    }

    public int getMaxValue() {
        return getCurrentRange().maxValueFromNormalized(this.highSeekBar.getProgress());
    }

    /**
     * The checkbox is shown only when the alt range is valid, and it starts in the current range
     * choice.
     */
    private void setupAltCheckbox() {
        if(hasAltRange()) {
            this.altCheckBox.setText(altDescription);
            this.altCheckBox.setVisibility(View.VISIBLE);
            this.altCheckBox.setChecked(this.isAltRange);
        } else {
            this.altCheckBox.setVisibility(View.GONE);
        }

        this.altCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching takes effect at once, so the bars are rebuilt for the other range and
                // tmpRange restarts from that range's stored values, dropping moves made before
                // the switch.
                AltRangePreference.this.isAltRange = isChecked;
                setupSeekBars();
                updateSeekBars();
            }
        });
    }

    private boolean hasAltRange() {
        return this.altRange.isValid();
    }

    public boolean isAltRange() {
        return isAltRange;
    }

    public Range getCurrentRange() {
        return isAltRange ? altRange : range;
    }

    private String getCurrentRangeValueUnits() {
        return isAltRange ? altValueUnits : valueUnits;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // tmpRange goes to onPreferenceChange, which writes the summary before the value is
        // stored. A dialog closed without OK switches back to the range it opened with.
        if (positiveResult && callChangeListener(tmpRange)) {
            // setValue writes into whichever range is current at close, so with the box ticked
            // only the alt range changes and the main range keeps its values.
            setValue(tmpRange);
        } else {
            isAltRange = wasAltRange;
        }
    }

    private void setValue(Range newRange) {
        Range r = getCurrentRange();
        r.min = newRange.min;
        r.max = newRange.max;
        this.isSet = true;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        updateSummary((Range) newValue);
        return true;
    }

    /**
     * With low prefix "From", high prefix "To", min 100, max 500 and units "km", the summary reads
     * "From 100 to 500 km"; the units follow the range chosen at the time of the call.
     */
    private void updateSummary(Range r) {
        String summary = String.format("%s %s %s %s %s",
                this.lowValuePrefix,
                this.valueFormatter.format(r.min),
                this.highValuePrefix.toLowerCase(),
                this.valueFormatter.format(r.max),
                getCurrentRangeValueUnits()
        );
        setSummary(summary);
    }

    private void updateSummary() {
        updateSummary(getCurrentRange());
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * True only once an OK has stored values and the range now chosen has valid min and max.
     */
    public boolean hasValues() {
        return getCurrentRange().isValid() && this.isSet;
    }

    /**
     * Builds a new main range whose min and max restart at the bounds; the summary is refreshed
     * only when this range is the one shown and a value was saved.
     */
    public void setRange(int minValue, int maxValue, int valueStep, String lowPrefix, String highPrefix, String valueUnits) {
        this.range = new Range(minValue, maxValue, valueStep);

        this.lowValuePrefix = lowPrefix;
        this.highValuePrefix = highPrefix;
        this.valueUnits = valueUnits;

        if(!isAltRange() && hasValues()) {
            updateSummary();
        }
    }

    /**
     * Same as setRange for the alt range; the summary updates only while the alt range is the one
     * chosen.
     */
    public void setAltRange(int minValue, int maxValue, int valueStep, String description, String valueUnits) {
        this.altRange = new Range(minValue, maxValue, valueStep);

        this.altDescription = description;
        this.altValueUnits = valueUnits;

        if(isAltRange() && hasValues()) {
            updateSummary();
        }
    }

    /**
     * A bounded integer range with a step. leftBound and rightBound are fixed limits, while min
     * and max are the chosen values and start at the bounds.
     */
    public class Range {
        public final int leftBound;
        public final int rightBound;
        public final int step;

        public int min;
        public int max;

        public Range(int leftBound, int rightBound, int step) {
            this.leftBound = leftBound;
            this.rightBound = rightBound;
            this.min = leftBound;
            this.max = rightBound;
            this.step = step;
        }

        /**
         * Only min and max are checked, so right after construction this tests the bounds: the -1
         * defaults fail, and a right bound of 0 fails as well.
         */
        public boolean isValid() {
            return this.min >= 0 && this.max > 0;
        }

        public int length() {
            if (!isValid()) {
                return 0;
            }
            return this.max - this.min;
        }

        @Override
        public Range clone() {
            return new Range(this.min, this.max, this.step);
        }

        public int normalizedMinValue() {
            return (this.min - this.leftBound) / step;
        }

        public int normalizedMaxValue() {
            return (this.max - this.leftBound) / step;
        }

        public int minValueFromNormalized(int progress) {
            return (progress * step) + leftBound;
        }

        public int maxValueFromNormalized(int progress) {
            return (progress * step) + leftBound;
        }

        /**
         * Sets the bar maximum: bounds 100 and 1000 with step 50 give (1000 - 100) / 50 = 18
         * steps.
         */
        public int normalizedBoundLength() {
            return (rightBound - leftBound) / step;
        }
    }

    public static interface ValueFormatter {
        public String format(int value);
    }
}
