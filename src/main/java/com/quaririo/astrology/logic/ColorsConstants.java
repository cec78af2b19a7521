/*
 * Holds color palettes as arrays of "#rrggbb" strings in one lazily created shared instance. Every
 * palette has thirteen entries, and the last entry is "#000000". Getters hand out the stored array
 * itself and setters swap in a new one, so a change made through either is seen by every caller of
 * getInstance.
 */
package com.quaririo.astrology.logic;

/**
 * 
 * colors are expressed in hexadecimal format
 * 
 *
 */
public class ColorsConstants {

	/**
	 * The palettes are instance fields, so they last as long as the single instance and keep any
	 * setter changes.
	 */
	private String[] rainbow3Color = {"#febede","#febebe","#fedebe","#fefebe","#defebe","#befebe","#befede",
    		"#befefe","#bedefe","#bebefe","#debefe","#00d4d4","#000000"};
	
	private static ColorsConstants colorsConstants = null;
	
	private String[] rainbowColor = {"#fe0080","#fe0000","#feb85a","#d4d400","#80fe00","#00fe00","#00fe80",
    		"#00fefe","#0080fe","#0000fe","#8000fe","#00d4d4","#000000"};
	
	private String[] rainbow2Color = {"#fe92ba","#fe8080","#febe80","#fefd80","#daf492","#80fe80","#80febe",
    		"#80fefe","#80befe","#8080fe","#c287f7","#fe80fe","#000000"};
	
	private String[] rainbow0Color = {"#d4006a","#d40000","#dc8322","#d4d401","#6ad400","#00d400","#00d46a",
    		"#00d4d4","#086ed2","#0000d4","#0000d4","#d402d3","#000000"};
	
	/**
	 * The modes and all-black arrays hold these same entries, but each is a separate array, so
	 * changing one leaves the others alone.
	 */
	private String[] colorYinyang = {"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba",
    		"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#000000"};
	
	private String[] colorModes = {"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba",
    		"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#000000"};
	
	private String[] colorLight = {"#00fefe","#fe00fe","#e0e000","#00fe00","#01fdfd","#fe00fe","#e0e000",
    		"#03fd02","#1dfbf4","#fe00fe","#e0e000","#00fe00","#000000"};
	
	private String[] colorExorays = {"#0000fe","#fe7070","#e2e00e","#0000fe","#00c500","#fe7070","#aa9cc5",
    		"#00c500","#e0e000","#00cfcf","#fe00fe","#fe9226","#000000"};
	
	private String[] colorElements = {"#0000fe","#fe0000","#808000","#00cbc7","#0101fd","#fe0000","#808000",
    		"#00cbc7","#0000fe","#fe0000","#808000","#00cbc7","#000000"};
	
	private String[] colorAllblack = {"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba",
    		"#fe92ba","#fe92ba","#fe92ba","#fe92ba","#fe92ba","#000000"};
	
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private ColorsConstants(){
		
	}
	
	 /**
	  * Creates the instance on the first call and returns that same object on every later call.
	  */
	 public static ColorsConstants getInstance(){
		if(colorsConstants == null) {
			colorsConstants = new ColorsConstants();
		}

		return colorsConstants;

	}
	
	/**
	 * Returns the field itself rather than a copy, so writing into the array changes the palette
	 * in place.
	 */
	public String[] getRainbow3Color() {
		return rainbow3Color;
	}

	/**
	 * Stores the given reference as is, with no length or format check; the setters below follow
	 * the same pattern.
	 */
	public void setRainbow3Color(String[] rainbow3Color) {
		this.rainbow3Color = rainbow3Color;
	}
	
	public String[] getAllblackColor() {
		return colorAllblack;
	}

	public void setAllblackColor(String[] colorAllblack) {
		this.colorAllblack = colorAllblack;
	}
	
	public String[] getElementsColor() {
		return colorElements;
	}

	public void setElementsColor(String[] colorElements) {
		this.colorElements = colorElements;
	}
	
	public String[] getExoraysColor() {
		return colorExorays;
	}

	public void setExoraysColor(String[] colorExorays) {
		this.colorExorays = colorExorays;
	}
	
	public String[] getLightColor() {
		return colorLight;
	}

	public void setLightColor(String[] colorLight) {
		this.colorLight = colorLight;
	}
	
	public String[] getModesColor() {
		return colorModes;
	}

	public void setModesColor(String[] colorModes) {
		this.colorModes = colorModes;
	}
	
	public String[] getYinyangColor() {
		return colorYinyang;
	}

	public void setYinyangColor(String[] colorYinyang) {
		this.colorYinyang = colorYinyang;
	}
	
	public String[] getRainbow0Color() {
		return rainbow0Color;
	}

	public void setRainbow0Color(String[] rainbow0Color) {
		this.rainbow0Color = rainbow0Color;
	}
	
	public String[] getRainbow2Color() {
		return rainbow2Color;
	}

	public void setRainbow2Color(String[] rainbow2Color) {
		this.rainbow2Color = rainbow2Color;
	}
	
	public String[] getRainbowColor() {
		return rainbowColor;
	}

	public void setRainbowColor(String[] rainbowColor) {
		this.rainbowColor = rainbowColor;
	}
	
}
