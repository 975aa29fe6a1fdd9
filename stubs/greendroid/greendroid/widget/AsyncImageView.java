// Stand-in for GreenDroid's AsyncImageView: an ImageView that downloads the image at a URL off the main thread and shows it if that URL is still current.
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {

    private static final String TAG = "AsyncImageView";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // Read and written on the main thread only.
    private String mUrl;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the image and loads the one at url; null only clears. Setting the current url again does nothing. */
    public void setUrl(final String url) {
        if (url != null && url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        setImageDrawable(null);
        if (url == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = download(url);
                MAIN_HANDLER.post(new Runnable() {
                    public void run() {
                        if (bitmap != null && url.equals(mUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot load " + url, e);
            return null;
        }
    }
}
