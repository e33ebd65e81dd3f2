/*
 * Hands out one shared web image cache, built lazily by the first getCache call. That call's
 * activity supplies the cache directory and the placeholder drawable. The cache posts through the
 * held bus and ejects disk files by age through the policy below. Later calls return the same
 * cache and ignore the activity they pass.
 */
package net.ralleria.restolibrary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.commonsware.cwac.bus.SimpleBus;
import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.WebImageCache;

import java.io.File;

import net.ralleria.restolibrary.R;

public class CacheImageSingleton {
  private static CacheImageSingleton singleton = null;
  private WebImageCache cache = null;
  private final SimpleBus bus = new SimpleBus();
  private Drawable placeholder = null;

  // Cached images older than a week are ejected from the disk cache
  private final CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {    
    @Override
    public boolean eject(File file) {
      // Age is now minus the file's last-modified time; a file written eight days ago exceeds 7 ×
      // DAY_IN_MILLIS and is ejected, while one exactly seven days old is kept.
      return(System.currentTimeMillis() - file.lastModified() > 7
                                                               * DateUtils.DAY_IN_MILLIS);
    }
  };

  public static CacheImageSingleton getInstance() {
    if (singleton == null) {
      singleton = new CacheImageSingleton();
    }
    return singleton;
  }
  
  public synchronized WebImageCache getCache(Activity activity) {
    if (cache == null) {
      // The placeholder is loaded only once, from the first activity's resources, and reused for
      // the cache's lifetime.
      placeholder = activity.getResources().getDrawable(R.drawable.placeholder);
      cache = new WebImageCache(activity.getCacheDir(), bus, policy, 101, placeholder);
    }
        
    return cache;
  }
}
