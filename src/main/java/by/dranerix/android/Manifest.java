/*
 * Defines the app's custom permission name for receiving cloud-to-device messages.
 */
package by.dranerix.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "by.dranerix.android.permission.C2D_MESSAGE";
    }
}
