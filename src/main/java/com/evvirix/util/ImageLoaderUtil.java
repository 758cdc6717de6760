/*
 * Makes sure the Universal Image Loader singleton is set up, then publishes it and a set of
 * display options through static fields. Each construction replaces options, so later readers get
 * the most recent default icon.
 */
package com.evvirix.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 类注释 (图片加载：第一次使用时初始化，加载中、地址为空和失败时显示默认图标)
 */
public class ImageLoaderUtil {
	public static ImageLoader mImageLoader;
	public static DisplayImageOptions options;

	public ImageLoaderUtil(Context context, int defaultIconRes) {
		mImageLoader = ImageLoader.getInstance();
		// Only the first call initialises the loader, and it uses that caller's application
		// context.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultIconRes)
				.showImageForEmptyUri(defaultIconRes).showImageOnFail(defaultIconRes)
				.cacheInMemory(true).build();
	}
}
