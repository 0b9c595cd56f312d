// Stand-in for PersistentCookieJar's CookiePersistor, which no registry serves here: the stored
// side of the cookie jar.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookies kept across app runs.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Stores the cookies, replacing stored ones with the same name, domain and path. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
