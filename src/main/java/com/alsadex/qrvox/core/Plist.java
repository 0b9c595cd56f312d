/*
 * Simple XML mapping for a plist document whose array holds key/value dict entries, with lookups
 * by key. getDict scans the entries in order and returns the first whose key matches, or null.
 * getCachedUrl and getMessage read the cached content location and message keys through it.
 */
package com.alsadex.qrvox.core;

import android.text.TextUtils;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, parsing skips elements and attributes that the class does not map.
 */
@Root(name ="plist", strict = false)
@Attribute(required = false)
public class Plist {

    public static final String CACHED_CONTENT_LOCATION = "cached_content_loc";
    public static final String CACHED_CONTENT_TYPE = "cached_content_type";
    public static final String MESSAGE = "message";
    public static final String CTA_TYPE = "cta_type";
    public static final String CTA_URL = "cta_url";

    @ElementList(name ="array")
    private List<QrVoxDict> qrVoxDict;

    public QrVoxDict getDict(String key)
    {
        for (QrVoxDict dict: qrVoxDict)
        {
            if(dict.getKey().equals(key))
                return dict;
        }
        return null;
    }
    public String getCachedUrl() {
        QrVoxDict dict = getDict(CACHED_CONTENT_LOCATION);
        if(dict != null) {
            String val = dict.getVal();
            // Null and whitespace-only values both count as absent, so getCachedUrl returns null
            // for them.
            if(val != null && !TextUtils.isEmpty(val.trim()))
                return val;
        }
        return null;
    }

    public String getMessage()
    {
        return getDict(MESSAGE).getVal();
    }

    @Override
    public String toString()
    {
        return qrVoxDict.toString();
    }
}
