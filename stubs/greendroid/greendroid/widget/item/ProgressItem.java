// Stand-in for GreenDroid's ProgressItem: a text row with a spinner shown while isInProgress is true.
package greendroid.widget.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import greendroid.widget.itemview.ItemView;

public class ProgressItem extends TextItem {

    public boolean isInProgress;

    public ProgressItem(String text, boolean isInProgress) {
        super(text);
        this.isInProgress = isInProgress;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        // Builds the row in code, whereas GreenDroid's ProgressItem inflates its row from a layout
        // through createCellFromXml.
        return new ProgressItemView(context);
    }

    private static class ProgressItemView extends LinearLayout implements ItemView {

        private final ProgressBar mProgressBar;
        private final TextView mText;

        ProgressItemView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mText = new TextView(context);
            mText.setTextSize(16);
            mText.setPadding(padding, 0, 0, 0);
            addView(mProgressBar);
            addView(mText);
        }

        public void prepareItemView() {
        }

        public void setObject(Item item) {
            ProgressItem progressItem = (ProgressItem) item;
            mText.setText(progressItem.text);
            mProgressBar.setVisibility(progressItem.isInProgress ? View.VISIBLE : View.GONE);
        }
    }
}
