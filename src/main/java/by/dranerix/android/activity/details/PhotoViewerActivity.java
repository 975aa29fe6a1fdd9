/*
 * Shows the image URLs from the intent as swipeable pages with a dot indicator, with the action
 * bar hidden. The indicator gets one dot per URL and follows the page change listener. For items
 * opened from favorites, each page is decoded from an app file named by the MD5 of its URL, the
 * files the details screen saves. Otherwise, or when that file cannot be read, the page loads from
 * its URL.
 */
package by.dranerix.android.activity.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import by.dranerix.android.App;
import by.dranerix.android.R;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;

import greendroid.app.GDActivity;
import greendroid.util.Md5Util;
import greendroid.widget.AsyncImageView;
import greendroid.widget.PageIndicator;
import greendroid.widget.PagedAdapter;
import greendroid.widget.PagedView;

import java.io.FileInputStream;
import java.io.IOException;

public class PhotoViewerActivity extends GDActivity {
	private PagedView pagedView;
	private PageIndicator pageIndicator;
	private String[] imageUrls;
	private DataSourceType dataSourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before setDefaults looks up the paged view and the
		// indicator.
		setActionBarContentView(R.layout.photo_viewer);
		processIntent();
		getGDActionBar().setVisibility(View.GONE);
		setDefaults();
		// Marks the starting page's dot, since the listener reports only later changes.
		setActivePage(pagedView.getCurrentPage());
	}
	
	private void processIntent() {
		Intent intent = getIntent();
		// Both extras are required, and a missing one aborts with RuntimeException.
		if (!intent.hasExtra(App.EXTRA_IMAGES))
			throw new RuntimeException(String.format("%s is not specified", App.EXTRA_IMAGES));
		imageUrls = intent.getStringArrayExtra(App.EXTRA_IMAGES);

		if (!intent.hasExtra(App.EXTRA_DATA_SOURCE))
			throw new RuntimeException(String.format("%s is not specified", App.EXTRA_DATA_SOURCE));
		dataSourceType = (DataSourceType) intent.getSerializableExtra(App.EXTRA_DATA_SOURCE);
	}
	
	private void setDefaults() {
		pageIndicator = (PageIndicator) findViewById(R.id.photo_page_indicator);
		pageIndicator.setDotCount(imageUrls.length);

		pagedView = (PagedView) findViewById(R.id.photo_paged_view);
		pagedView.setOnPageChangeListener(onPageChangedListener);
		pagedView.setAdapter(new PhotoSwipeAdapter());
	}
	
	/**
	 * Only page changes matter here; the tracking callbacks do nothing.
	 */
	private PagedView.OnPagedViewChangeListener onPageChangedListener = new PagedView.OnPagedViewChangeListener() {
		public void onStartTracking(PagedView pagedView) {
			// NOP
		}

		public void onStopTracking(PagedView pagedView) {
			// NOP
		}

		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
			setActivePage(newPage);
		}
	};
	
	private void setActivePage(int page) {
		pageIndicator.setActiveDot(page);
	}
	
	private class PhotoSwipeAdapter extends PagedAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return imageUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled page when one is given. The page layout's root must be an
            // AsyncImageView for the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_viewer_page, parent, false);
            }
            AsyncImageView imageView = (AsyncImageView) convertView;
            // Favorite images are cached locally under the MD5 of their URL
            if (DataSourceType.FAVORITES == dataSourceType) {
            	try {
					FileInputStream in = openFileInput(Md5Util.md5((String) getItem(position)));
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
					// Without its cached file the photo is fetched from its URL.
					imageView.setUrl((String) getItem(position));
				}
            } else {
				imageView.setUrl((String) getItem(position));
            }
            return convertView;
        }
    }
}
