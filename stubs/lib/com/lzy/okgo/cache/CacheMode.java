/* Stand-in for OkGo's cache modes (see com.lzy.okgo.OkGo): requests are never cached here. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
