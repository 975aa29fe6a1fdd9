// Stand-in for GreenDroid's action bar activity plumbing: puts an ActionBar above the given content and routes its clicks.
package greendroid.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sybevo.android.greendroid.R;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

final class ActionBarHost {

    interface ItemHandler {
        boolean onHandleActionBarItemClick(ActionBarItem item, int position);
    }

    private ActionBarHost() {
    }

    /** Sets a vertical root (action bar, then content filling the rest) as the activity's content view. */
    static ActionBar install(final Activity activity, View content, final ItemHandler handler) {
        final ActionBar bar = new ActionBar(activity);
        bar.setId(R.id.gd_action_bar);
        bar.setTitle(activity.getTitle());
        bar.setOnActionBarListener(new ActionBar.OnActionBarListener() {
            public void onActionBarItemClicked(int position) {
                if (position == ActionBar.OnActionBarListener.HOME_ITEM) {
                    goHome(activity);
                } else {
                    handler.onHandleActionBarItemClick(bar.getItem(position), position);
                }
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        return bar;
    }

    private static void goHome(Activity activity) {
        Class<?> home = ((GDApplication) activity.getApplication()).getHomeActivityClass();
        if (home != null && !home.equals(activity.getClass())) {
            Intent intent = new Intent(activity, home);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
