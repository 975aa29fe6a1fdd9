// Stand-in for GreenDroid's PageIndicator: a row of dots, one per page, the active one in a different colour.
package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {

    private static final int DOT_COLOR = 0xFF8A8A8A;
    private static final int ACTIVE_DOT_COLOR = 0xFF33B5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private final int mDotSpacing;
    private int mDotCount;
    private int mActiveDot;

    /**
     * The attributes reach only View in this stub, so the dot count, active dot, spacing and dot
     * drawable cannot be set from XML as GreenDroid's PageIndicator allows; the dots here are
     * plain circles in two fixed colours.
     */
    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = (int) (8 * density);
        mDotSpacing = (int) (6 * density);
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setActiveDot(int activeDot) {
        mActiveDot = activeDot;
        invalidate();
    }

    public int getActiveDot() {
        return mActiveDot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + Math.max(0, mDotCount * mDotSize + (mDotCount - 1) * mDotSpacing);
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are centred in the view.
        int rowWidth = mDotCount * mDotSize + (mDotCount - 1) * mDotSpacing;
        float x = (getWidth() - rowWidth) / 2f + mDotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mDotCount; i++) {
            mPaint.setColor(i == mActiveDot ? ACTIVE_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(x, y, mDotSize / 2f, mPaint);
            x += mDotSize + mDotSpacing;
        }
    }
}
