// Stand-in for GreenDroid's ActionBarDrawable: the drawable of a resource, for use on action bar items.
package greendroid.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ActionBarDrawable extends LayerDrawable {

    public ActionBarDrawable(Context context, int resId) {
        super(new Drawable[] { context.getResources().getDrawable(resId) });
    }
}
