// A stand-in for OkGo's cache modes, written for this project's calls.
package com.lzy.okgo.cache;

/**
 * Accepted by GetRequest.cacheMode; this stand-in keeps no cache, so every request goes to the
 * network.
 */
public enum CacheMode {
    NO_CACHE
}
