/*
 * Serializable holder for a coupon's code, value, description and website URL, each a plain string
 * set and read through matching accessors with no checks or conversion.
 */
package com.alsadex.qrvox.core;

import java.io.Serializable;

/**
 * Has no custom serialization hooks, so default Java serialization writes all four string fields.
 */
public class Coupon implements Serializable {
    private String code;
    private String value;
    private String descrption;
    private String websiteUrl;

    public String getCode() {
        return code;
    }

    public String getDescrption() {
        return descrption;
    }

    public String getValue() {
        return value;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
