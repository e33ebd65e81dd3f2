/*
 * Stand-in for cwac-cache CacheBase (com.commonsware.cwac, not served): the policy that tells which
 * cached files to drop.
 */
package com.commonsware.cwac.cache;

import java.io.File;

public class CacheBase {

    public interface DiskCachePolicy {
        boolean eject(File cachedFile);
    }
}
