/*
 * Prints a walk through startup instead of asserting. It reports whether the database opened and
 * which push registration the app queued, then starts the launcher activity from the package
 * manager's launch intent. It maps the first two action bar item ids back to R.id field names by
 * reflection and prints the non-empty TextViews on the screen.
 */
package by.dranerix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import by.dranerix.android.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would (App, then the launcher activity) and prints what
 * the dashboard offers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("App started; database open: " + (app.getDBAdapter() != null));
        Intent registration = shadowOf(app).getNextStartedService();
        System.out.println("Push registration begun: " + registration.getComponent().getShortClassName()
                + " gets id " + registration.getStringExtra("registration_id"));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, launcher).setup().get();
        System.out.println("Launcher activity: " + dashboard.getClass().getSimpleName());
        for (int i = 0; i < 2; i++) {
            int id = dashboard.getGDActionBar().getItem(i).getItemId();
            // Each id is compared with every public R.id field, so an id shared by several names
            // prints each of them.
            for (Field field : R.id.class.getFields()) {
                if (field.getInt(null) == id) {
                    System.out.println("Action bar item: " + field.getName());
                }
            }
        }
        print(dashboard.findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk: a TextView with text is printed, one without text prints nothing, and
     * other ViewGroups are visited child by child in order.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
