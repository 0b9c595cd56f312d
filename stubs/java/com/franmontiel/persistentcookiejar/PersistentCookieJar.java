// Stand-in for the PersistentCookieJar library, which no registry serves here: an OkHttp
// CookieJar that keeps cookies in memory and in storage.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps response cookies and sends them back to matching requests. Session cookies (no expiry)
 * live in memory only; persistent ones are also stored and reloaded by the next jar. Expired
 * cookies are dropped when requests are made.
 */
public class PersistentCookieJar implements CookieJar {
    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        long now = System.currentTimeMillis();
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> dropped = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // A session or expired cookie also wipes a stored one it replaces.
            if (cookie.persistent() && cookie.expiresAt() >= now) {
                kept.add(cookie);
            } else {
                dropped.add(cookie);
            }
        }
        persistor.removeAll(dropped);
        persistor.saveAll(kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        return matching;
    }
}
