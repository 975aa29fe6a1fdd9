// Stand-in for GreenDroid's SubtitleItem: a row with a text line and a smaller subtitle line below it.
package greendroid.widget.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.widget.itemview.ItemView;

public class SubtitleItem extends TextItem {

    public String subtitle;

    public SubtitleItem(String text, String subtitle) {
        super(text);
        this.subtitle = subtitle;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return new SubtitleItemView(context);
    }

    private static class SubtitleItemView extends LinearLayout implements ItemView {

        private final TextView mText;
        private final TextView mSubtitle;

        SubtitleItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding / 2, padding, padding / 2);
            mText = new TextView(context);
            mText.setTextSize(16);
            mSubtitle = new TextView(context);
            mSubtitle.setTextSize(13);
            addView(mText);
            addView(mSubtitle);
        }

        public void prepareItemView() {
        }

        public void setObject(Item item) {
            mText.setText(((SubtitleItem) item).text);
            mSubtitle.setText(((SubtitleItem) item).subtitle);
        }
    }
}
