// Stand-in for PersistentCookieJar's CookieCache, which no registry serves here: the in-memory
// side of the cookie jar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Cookies held in memory. A cookie replaces a held one with the same name, domain and path.
 * The iterator supports remove().
 */
public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);
}
