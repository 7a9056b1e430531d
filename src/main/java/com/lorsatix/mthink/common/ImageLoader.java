/*
 * Wraps Glide for the app. As a GlideModule it sets the disk cache factory and a memory cache
 * sized by AppConfig.cacheSizeBytes, and its static helpers build Glide requests for the app's
 * image styles. The ImageView helpers load asynchronously, several of them setting a default
 * drawable first and letting a later URL request replace it. The Bitmap-returning helpers instead
 * block on get() and return null after logging any failure. BitmapPool is a separate string-keyed
 * bitmap cache that recycles what it holds on removal or clear.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.GlideModule;
import com.lorsatix.mthink.activity.PhotoPickerFragment;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader implements GlideModule {
	/**
	 * Clears Glide's in-memory caches only; the disk cache is untouched.
	 */
	public static void clearMemory(Context context) {
		Glide.get(context).clearMemory();
	}

	/**
	 * Requests made through the returned manager follow the lifecycle Glide derives from the given
	 * context.
	 */
	public static RequestManager getManager(Context context) {
		return (Glide.with(context));
	}

	/**
	 * Blocks the calling thread on get() until Glide delivers the bitmap; any exception from the
	 * load or the wait is logged and null is returned.
	 */
	public static Bitmap loadThumbBitmap(RequestManager context, String imageUrl) {
		try {
			return ((Bitmap) context
				.load(imageUrl)
				.asBitmap()
				.into(-1, -1).get());
		} catch (Exception e) {
			AppLog.warn("ImageLoader", "loadImageThumbUser - Exception=" + e.getMessage(), e);
		}

		return null;
	}
	
	/**
	 * An empty URL loads the default user thumb resource instead of a URL; any exception from
	 * get() is logged and null is returned.
	 */
	public static Bitmap loadUserThumbBitmap(RequestManager context, String imageUrl) {
		try {
			if (!TextUtils.isEmpty(imageUrl)) {
				return ((Bitmap) context
					.load(imageUrl)
					.asBitmap()
					.error(R.drawable.default_user_thumb)
					.into(-1, -1).get());
			}
			else {
				return ((Bitmap) context
						.load(R.drawable.default_user_thumb)
						.asBitmap()
						.into(-1, -1).get());
			}
		} catch (Exception e) {
			AppLog.warn("ImageLoader", "loadImageThumbUser - Exception=" + e.getMessage(), e);
		}

		return null;
	}
	
	public static void loadImage(RequestManager context, String imageUrl, ImageView target) {
		context.load(imageUrl)
			.into(target);
	}

	/**
	 * The default group thumb is set first, so the view shows it at once. A non-empty URL then
	 * starts a second request into the same view, which replaces the first and falls back to the
	 * default on error.
	 */
	public static void loadGroupThumb(RequestManager context, String imageUrl, ImageView target) {
		context.load(R.drawable.default_group_thumb)
			.into(target);

		if (TextUtils.isEmpty(imageUrl))
			return;

		context.load(imageUrl)
			.thumbnail(1f)
			.error(R.drawable.default_group_thumb)
			.into(target);
	}

	/**
	 * An empty URL fills the view with the white color resource. Otherwise a half-size thumbnail
	 * shows first, the source is cached on disk, and no transformation or animation is applied.
	 */
	public static void loadWhiteThumb(RequestManager context, String imageUrl, ImageView target) {
		if (TextUtils.isEmpty(imageUrl)) {
			context.load(R.color.color_white)
					.into(target);
		} else {
			context.load(imageUrl)
					.dontAnimate()
					.dontTransform()
					.thumbnail(0.5f)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(target);
		}
	}
	
	/**
	 * Same two-step pattern as loadGroupThumb, using the default user thumb.
	 */
	public static void loadUserThumb(RequestManager context, String imageUrl, ImageView target) {
		context.load(R.drawable.default_user_thumb)
			.into(target);

		if (TextUtils.isEmpty(imageUrl))
			return;
		context.load(imageUrl)
			.thumbnail(1f)
			.error(R.drawable.default_user_thumb)
			.into(target);
	}

	/**
	 * Like loadUserThumb, but without the animation and without a thumbnail request.
	 */
	public static void loadUserThumbNoAnim(RequestManager context, String imageUrl, ImageView target) {
		context.load(R.drawable.default_user_thumb)
			.into(target);

		if (TextUtils.isEmpty(imageUrl))
			return;
		context.load(imageUrl)
			.dontAnimate()
			.error(R.drawable.default_user_thumb)
			.into(target);
	}

	public static void loadResourceImage(RequestManager context, int resId, ImageView target) {
		context.load(resId)
			.into(target);
	}

	/**
	 * An empty URL returns without touching the view, so whatever it showed stays.
	 */
	public static void loadUserImage(RequestManager context, String imageUrl, ImageView target) {
		if (TextUtils.isEmpty(imageUrl))
			return;
		context.load(imageUrl)
			.dontAnimate()
			.into(target);
	}

	/**
	 * Loads the URL untransformed with source disk caching, and shows white only when the load
	 * fails.
	 */
	public static void loadErrorImage(RequestManager context, String url, ImageView target) {
		context.load(url)
			.dontTransform()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.error(R.color.color_white)
			.into(target);
	}

	public static RequestManager getManager(PhotoPickerFragment photoPickerFragment) {
		return (Glide.with(photoPickerFragment));
	}

	public static RequestManager getManager(TTTalkActivity activity) {
		return (Glide.with(activity));
	}

	/**
	 * The placeholder appears while loading and again on failure, but an empty URL shows the
	 * default user thumb instead of the placeholder.
	 */
	public static void loadWithPlaceholder(RequestManager context, BitmapDrawable placeholder, String imageUrl, ImageView target) {
		if (TextUtils.isEmpty(imageUrl)) {
			context.load(R.drawable.default_user_thumb)
				.into(target);
		} else {
			context.load(imageUrl)
				.dontAnimate()
				.placeholder(placeholder)
				.error(placeholder)
				.into(target);
		}
	}

	/**
	 * Glide calls this while building its singleton with this module; GlideDiskCacheFactory
	 * receives this module and the context.
	 */
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDiskCache(new GlideDiskCacheFactory(this, context));
		builder.setMemoryCache(new LruResourceCache(AppConfig.cacheSizeBytes));
	}

	/**
	 * No custom model loaders or decoders are registered.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}

	/**
	 * Same blocking pattern as loadThumbBitmap, but it caches the source data on disk.
	 */
	public static Bitmap loadBitmap(RequestManager context, String imageUrl) {
		try {
			return ((Bitmap) context.load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get());
		} catch (Exception e) {
			AppLog.warn("ImageLoader", "loadImageBitmap - Exception=" + e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Delivers the bitmap asynchronously to the target's onResourceReady or onLoadFailed, with
	 * immediate priority and source disk caching.
	 */
	public static void loadIntoTarget(RequestManager requestManager, String imageUrl, ImageReceiver.BitmapTarget target) {
		requestManager.load(imageUrl)
			.asBitmap()
			.dontAnimate()
			.priority(Priority.IMMEDIATE)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(target);
	}
	
	/**
	 * Holds bitmaps by path or URI in a concurrent map; nothing in it evicts, so entries stay
	 * until removeBitmap or clear recycles them.
	 */
	public static class BitmapPool {
		private ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

		/**
		 * Recycles every bitmap not yet recycled before emptying the map, so a bitmap obtained
		 * from the pool must not be drawn after this.
		 */
		public void clear() {
			Collection<Bitmap> bitmapValues = bitmaps.values();

			for (Bitmap bitmap : bitmapValues) {
				if (!bitmap.isRecycled()) {
					if (AppLog.fileLogEnabled)
						AppLog.debug("ImageLoader", "BitmapPool.clear - recycle bitmap");
					bitmap.recycle();
				}
			}

			bitmaps.clear();
		}

		public void removeBitmap(String key) {
			try {
				if (!TextUtils.isEmpty(key)) {
					// containsKey and remove are separate steps, so a concurrent remove can leave
					// this remove returning null, which the null check covers.
					if (bitmaps.containsKey(key)) {
						Bitmap bitmap = bitmaps.remove(key);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			} catch (Exception e) {
				AppLog.warn("ImageLoader", "removeBitmap - bitmapPool, Exception=" + e.getMessage(), e);
			}
		}

		/**
		 * Looks first at the pool entry for uri, then at the view's current drawable. A Glide
		 * drawable's bitmap is returned without being pooled, so clear never recycles it. Any
		 * other drawable is rendered into a new bitmap of its intrinsic size and pooled under uri,
		 * which requires a non-null uri; otherwise null is returned.
		 */
		public Bitmap getDrawableBitmap(String uri, ImageView view) {
			Bitmap bitmap = (uri == null) ? null : bitmaps.get(uri);

			if (bitmap == null) {
				Drawable drawable = view.getDrawable();
				if (drawable != null) {
					if (drawable instanceof GlideBitmapDrawable) {
						GlideBitmapDrawable glideDrawable = ((GlideBitmapDrawable) drawable);
						if (AppLog.fileLogEnabled)
							AppLog.info("ImageLoader", "BitmapPool.getDrawableBitmap - return GlideBitmapDrawable instance");
						bitmap = glideDrawable.getBitmap();
						return bitmap;
					}
					else if (uri != null) {
						// render the view's drawable into a new bitmap and cache it under the uri
						bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
						drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						drawable.draw(canvas);
						bitmaps.put(uri, bitmap);
					}
				}
			}

			return bitmap;
		}

		public Bitmap getBitmap(String filePath) {
			return (filePath == null) ? null : bitmaps.get(filePath);
		}

		/**
		 * The first bitmap stored for a path wins; a later one for the same path is ignored and
		 * not recycled by the pool.
		 */
		public void putBitmap(String filePath, Bitmap bitmap) {
			if (!TextUtils.isEmpty(filePath)) {
				if (!bitmaps.containsKey(filePath)) {
					bitmaps.put(filePath, bitmap);
				}
			}
		}
	}
}
