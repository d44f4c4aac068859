package com.norretia.android.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap cache from the memory the device gives each app: an eighth of it,
 * and at least 4 MB.
 */
public class CustomBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MIN_CACHE_SIZE = 4 * ByteConstants.MB;
    private static final int MAX_CACHE_ENTRIES = 256;

    private final ActivityManager activityManager;

    public CustomBitmapMemoryCacheParamsSupplier(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = Math.max(MIN_CACHE_SIZE, activityManager.getMemoryClass() * ByteConstants.MB / 8);
        // One bitmap may fill at most a quarter of the cache, and evicted entries keep a quarter.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize / 4,
                Integer.MAX_VALUE, maxCacheSize / 4);
    }
}
