/*
 * Serializable model of one scanned QR record as saved in history: an id, a type code, the scanned
 * content, a date string, and optional cached-file, coupon, call-to-action and image fields.
 * DatabaseHandler fills and reads it column by column. CachedSpeechSynthensis uses isCached to
 * decide whether to speak the content. The setters store values as given, with no validation.
 */
package com.alsadex.qrvox.core;

import java.io.Serializable;

public class QrRecord implements Serializable {

    /**
     * Type codes stored in the qrtype column. DatabaseHandler writes and parses them as integers,
     * so changing a value changes how existing rows read back.
     */
    public static final int TXT = 0;
    public static final int URL = 1;
    public static final int TEL = 2;
    public static final int EMAIL = 3;
    public static final int SMS = 4;
    public static final int CONTACT = 5;
    public static final int VTXT = 6;
    public static final int CALENDAR = 7;
    public static final int WIFI = 8;
    public static final int GEO = 9;
    /**
     * String values for the call-to-action type field.
     */
    public static final String CTA_TYPE_REDIRECT = "redirect";
    public static final String CTA_TYPE_LINK = "link";


    /**
     * Zero until set. DatabaseHandler sets it from the rowid that replace returns, which is -1
     * after a failed insert.
     */
    private int recordID;
    private int qrType;
    private String content;
    private String recordDate;

    private String cachedUrl;
    /**
     * DatabaseHandler neither writes nor reads this field, so it is not kept once a record is
     * reloaded from history.
     */
    private String cacheFileType;
    private String couponCode;
    private String discountValue;
    private String dscription;
    private String websiteUrl;
    private boolean isOneClick;
    private String ctaType;
    private String ctaUrl;
    private String image;

    /**
     * Leaves numbers at 0, the flag false and strings null, for DatabaseHandler to fill by setter.
     */
    public QrRecord(){}

    public QrRecord(int recordID, int qrType, String content, String recordDate) {
        this.recordID = recordID;
        this.qrType = qrType;
        this.content = content;
        this.recordDate = recordDate;
    }

    /**
     * Builds a record that is not yet saved. recordID stays 0 until DatabaseHandler assigns the
     * rowid.
     */
    public QrRecord(int qrType, String content, String recordDate) {
        this.qrType = qrType;
        this.content = content;
        this.recordDate = recordDate;
    }

    public String getCacheFileType() {
        return cacheFileType;
    }

    public void setCacheFileType(String cacheFileType) {
        this.cacheFileType = cacheFileType;
    }

    public String getCachedUrl() {
      return cachedUrl;
    }

    public void setCachedUrl(String cachedUrl) {
      this.cachedUrl = cachedUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

  public String getCtaType() {
    return ctaType;
  }

  public void setCtaType(String ctaType) {
    this.ctaType = ctaType;
  }

  public String getCtaUrl() {
    return ctaUrl;
  }

  public void setCtaUrl(String ctaUrl) {
    this.ctaUrl = ctaUrl;
  }

  public String getDiscountValue() {
    return discountValue;
  }

  public void setDiscountValue(String discountValue) {
    this.discountValue = discountValue;
  }

  public String getDscription() {
        return dscription;
    }

    public void setDscription(String dscription) {
        this.dscription = dscription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

  public boolean getIsOneClick() {
    return isOneClick;
  }

  public void setIsOneClick(boolean isOneClick) {
    this.isOneClick = isOneClick;
  }

  public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    /**
     * True only for a URL with some non-whitespace text. Null or three spaces give false, and any
     * path gives true.
     */
    public boolean isCached(){
      return (this.getCachedUrl() != null && !this.getCachedUrl().trim().isEmpty());
    }
}
