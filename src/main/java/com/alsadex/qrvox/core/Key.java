/*
 * String keys shared across the app for passing content, record ids, coupons and voice type, plus
 * the two US English voice names.
 */
package com.alsadex.qrvox.core;

public class Key {
   public static final String CONTENT = "content";
   public static final String RECORD_ID = "record_id";
   public static final String COUPON = "coupon";
   public static final String VOICE_TYPE = "voice_type";
   /**
    * Equals what VoiceConfiguration returns for en-US when sex is female, and the next constant
    * equals the result when sex is male.
    */
   public static final String VOICE_FEMALE = "usenglishfemale";
   public static final String VOICE_MALE = "usenglishmale";
}
