/*
 * Integer codes for the two voice choices, male and female.
 */
package com.alsadex.qrvox.core;

public class Config {
  //voices
  public static final int MALE =0;
  public static final int FEMALE =1;

}
