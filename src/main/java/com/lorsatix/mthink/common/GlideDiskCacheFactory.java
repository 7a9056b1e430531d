/*
 * Supplies Glide with its disk cache. build creates a size-bounded LRU cache in Glide's photo
 * cache directory for the given context, with a limit of 20971520 bytes, which is 20 × 1024 ×
 * 1024.
 */
package com.lorsatix.mthink.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

class GlideDiskCacheFactory implements DiskCache.Factory {

    final ImageLoader loader;
    final Context context;

    GlideDiskCacheFactory(ImageLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public DiskCache build() {
        // 20 MB photo cache
        return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 20971520);
    }

}
