/*
 * Gson model of a message response; @SerializedName binds each field to a snake_case JSON name. It
 * carries the spoken message, coupon, call-to-action, image and cached-content details. Every
 * field has @Expose, so a Gson set to serialize only exposed fields still includes all of them.
 * The accessors pass values through unchanged, except setLastMessage.
 */
package com.alsadex.qrvox.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QrVoxMessage  implements Serializable {
  @Expose
  @SerializedName("password")
  private String password;
  @Expose
  @SerializedName("cta_type")
  private String ctaType;
  @Expose
  @SerializedName("image")
  private String image;
  @Expose
  @SerializedName("website_url")
  private String websiteUrl;
  @Expose
  @SerializedName("message")
  private String message;
  /**
   * Gson sets fields by reflection, not through the setters, so this field is filled straight from
   * the JSON value.
   */
  @Expose
  @SerializedName("last_message")
  private boolean lastMessage;
  @Expose
  @SerializedName("coupon_code")
  private String couponCode;
  @Expose
  @SerializedName("cached_content_type")
  private String contentType;
  /**
   * These two JSON names are the same strings that Plist uses as its dict keys for cached content.
   */
  @Expose
  @SerializedName("cached_content_loc")
  private String contentLocation;
  @Expose
  @SerializedName("discount_value")
  private String discountValue;
  @Expose
  @SerializedName("description")
  private String description;
  @Expose
  @SerializedName("cta")
  private String cta;

  public String getContentLocation() {
    return contentLocation;
  }

  public String getContentType() {
    return contentType;
  }

  public String getCouponCode() {
    return couponCode;
  }

  public String getCta() {
    return cta;
  }

  public String getCtaType() {
    return ctaType;
  }

  public String getDescription() {
    return description;
  }

  public String getDiscountValue() {
    return discountValue;
  }

  public String getImage() {
    return image;
  }

  public boolean getLastMessage() {
    return lastMessage;
  }

  public String getMessage() {
    return message;
  }

  public String getPassword() {
    return password;
  }

  public String getWebsiteUrl() {
    return websiteUrl;
  }

  public void setContentLocation(String contentLocation) {
    this.contentLocation = contentLocation;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public void setCta(String cta) {
    this.cta = cta;
  }

  public void setCtaType(String ctaType) {
    this.ctaType = ctaType;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDiscountValue(String discountValue) {
    this.discountValue = discountValue;
  }

  public void setImage(String image) {
    this.image = image;
  }

  /**
   * Takes a string and is true only for exactly lowercase true, so True or yes give false, and a
   * null value throws NullPointerException.
   */
  public void setLastMessage(String value) {
    this.lastMessage = value.equals("true");
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setWebsiteUrl(String websiteUrl) {
    this.websiteUrl = websiteUrl ;
  }
}
