/*
 * Maps a language tag such as de-DE to a synthesizer voice name by joining a prefix with the sex
 * string. Tags that are not listed fall back to the US English prefix with the given sex.
 */
package com.alsadex.qrvox.core;

public class VoiceConfiguration {
  private String getVoiceType(String prefix, String sex)
  {
    return prefix + sex;
  }

  /**
   * Matching is exact and case-sensitive, so en-us or plain en gets the default, and a null
   * language makes the switch throw NullPointerException. For example, fr-CA with male gives
   * cafrench plus male, which is cafrenchmale.
   */
  public String getSynthesisVoiceType(String language, String sex) {

    String voice = getVoiceType("usenglish", sex);

    switch (language) {
      case "de-DE":
        voice = getVoiceType("eurgerman", sex);
        break;
      case "en-AU":
        // en-AU, en-CA, pt-BR and zh-TW ignore the sex argument, so en-AU with male still gives
        // auenglishfemale.
        voice = getVoiceType("auenglish", "female");
        break;
      case "en-CA":
        voice = getVoiceType("caenglish", "female");
        break;
      case "en-GB":
        voice = getVoiceType("ukenglish", sex);
        break;
      case "en-US":
        voice = getVoiceType("usenglish", sex);
        break;
      case "es-MX":
        voice = getVoiceType("usspanish", sex);
        break;
      case "es-ES":
        voice = getVoiceType("eurspanish", sex);
        break;
      case "fr-FR":
        voice = getVoiceType("eurfrench", sex);
        break;
      case "fr-CA":
        voice = getVoiceType("cafrench", sex);
        break;
      case "it-IT":
        voice = getVoiceType("euritalian", sex);
        break;
      case "ja-JP":
        voice = getVoiceType("jpjapanese", sex);
        break;
      case "ko-KR":
        voice = getVoiceType("krkorean", sex);
        break;
      case "pt-BR":
        voice = getVoiceType("brportuguese", "female");
        break;
      case "pt-PT":
        voice = getVoiceType("eurportuguese", sex);
        break;
      case "zh-CN":
        voice = getVoiceType("chchinese", sex);
        break;
      case "zh-TW":
        voice = getVoiceType("twchinese", "female");
        break;
    }

    return voice;
  }
}
