/*
 * Sets an icon on an ImageView through the shared image loader.
 */
package com.example.hellozivin.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.example.hellozivin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Util_Common {

	/**
	 * Shows the placeholder, then loads the icon from its URL when there is one.
	 */
	public static void showIcon(ImageView imageView, String url) {
		// The placeholder goes in first, so a recycled view never keeps the previous row's image
		// while the new one loads or when the URL is empty.
		imageView.setImageResource(R.drawable.center_picture_icon);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}
}
