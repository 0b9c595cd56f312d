// Stand-in for PersistentCookieJar's SetCookieCache, which no registry serves here: cookies in
// memory, one per name, domain and path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * In-memory cookies keyed by name, domain, path and the secure and host-only flags, so a newer
 * cookie replaces an older one with the same key. Not thread-safe; the jar synchronizes.
 */
public class SetCookieCache implements CookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(keyOf(cookie), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    /** Identity of a cookie: a later cookie with the same key replaces it. */
    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://"
                + (cookie.hostOnly() ? "" : ".") + cookie.domain() + cookie.path()
                + "|" + cookie.name();
    }
}
