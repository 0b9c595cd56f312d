/*
 * One key/value entry of the plist array, mapped by Simple XML from a key element and an optional
 * string element.
 */
package com.alsadex.qrvox.core;

import org.simpleframework.xml.Element;

@Element(name="dict")
public class QrVoxDict  {
    @Element(name = "key")
    private  String key;

    /**
     * Because the element is not required, a dict without a string element still parses and leaves
     * val null.
     */
    @Element(name = "string", required = false)
    private  String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString()
    {
        return "key = " + key + "\nval=" + val;
    }
}
