/*
 * Mutable holder whose public fields carry an item's colors, texts and icon value.
 */
package com.selletor.gfxtool.SpinWheel.model;

public class LuckyItem {

  public int color, textColor;
  public String topText;
  public int icon;
  public String secondaryText;
  public int secondaryTextOrientation;

}
