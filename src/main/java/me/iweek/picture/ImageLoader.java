package me.iweek.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads image files into ImageViews as thumbnails: decoded off the main thread, scaled down to about
 * the asked size, kept in a memory cache. A view that is given another path before its load ends
 * shows only the last one. The view's tag is left to its owner.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last key asked for each view, and its pending load. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private final Map<ImageView, Future<?>> pending = new WeakHashMap<>();

    private ImageLoader() {
        int kb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows the file at path in view, decoded to at least width x height pixels. placeholderRes is
     * shown until then (and when the file can't be read); -1 shows nothing.
     */
    public void displayImage(final ImageView view, final String path, final int placeholderRes, final int width, final int height) {
        final String key = path + "@" + width + "x" + height;
        cancel(view);
        wanted.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholderRes != -1) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
        pending.put(view, executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                        }
                        if (!key.equals(wanted.get(view))) {
                            return;
                        }
                        wanted.remove(view);
                        pending.remove(view);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }));
    }

    /** Drops every load that has not ended; their views keep what they show. */
    public void cancelAll() {
        for (Future<?> f : pending.values()) {
            f.cancel(false);
        }
        pending.clear();
        wanted.clear();
    }

    private void cancel(ImageView view) {
        Future<?> f = pending.remove(view);
        if (f != null) {
            f.cancel(false);
        }
    }

    /** The largest power-of-two reduction that keeps both sides at or above the asked size. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
