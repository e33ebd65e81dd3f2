/*
 * Stand-in for cwac-cache WebImageCache (com.commonsware.cwac, not served): shows web images in
 * ImageViews. An image is kept in memory (up to the given number) and as a file in the cache
 * folder; the policy drops old files; the placeholder shows until the image is there. The bus and
 * the tag are not used.
 */
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageCache extends CacheBase {

    private final File cacheRoot;
    private final DiskCachePolicy policy;
    private final Drawable placeholder;
    private final Map<String, Bitmap> memory;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebImageCache(File cacheRoot, SimpleBus bus, DiskCachePolicy policy, final int maxMemoryItems, Drawable placeholder) {
        this.cacheRoot = new File(cacheRoot, "webimages");
        this.policy = policy;
        this.placeholder = placeholder;
        this.memory = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > maxMemoryItems;
            }
        };
    }

    public void handleImageView(final ImageView image, final String url, final Object tag) {
        image.setTag(url);
        Bitmap bitmap;
        synchronized (memory) {
            bitmap = memory.get(url);
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            return;
        }
        image.setImageDrawable(placeholder);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(image.getTag())) {
                            image.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(cacheRoot, Integer.toHexString(url.hashCode()));
        try {
            if (file.exists() && policy.eject(file)) {
                file.delete();
            }
            if (!file.exists()) {
                cacheRoot.mkdirs();
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                synchronized (memory) {
                    memory.put(url, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
