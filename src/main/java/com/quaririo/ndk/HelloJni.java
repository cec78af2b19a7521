/*
 * Activity that shows only an empty TextView and declares native entry points of the quaririo
 * library, which the static block loads before any of them can be called; it also offers a helper
 * that narrows a string to one byte per character.
 */
package com.quaririo.ndk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelloJni extends Activity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Show an empty TextView as the content. */
        TextView  tv = new TextView(this);
        setContentView(tv);
    }
    
    /**
     * Keeps only the low 8 bits of each UTF-16 char, so the array has one byte per char: 'A'
     * (0x41) stays 0x41, U+00E9 becomes byte 0xE9 (-23), and U+0141 also becomes 0x41.
     */
    public byte[] convertUTF16toACII (String str){
    	byte[] result0=new byte[str.length()];
    	for (int i=0; i<str.length(); i++)
    		result0[i]=(byte)str.charAt(i);
    	return result0;
    }

    /* Native methods implemented by the 'quaririo' library. */
    public native short GetCountyCount();
    public native int GetCityCount();
    public native int GetCountryCount();
    public native int SetCountryByIndex(int index);
    public native int SetCountryByNameA(String name);
    public native int GetCityForLookup(String name, int index);
    public native int noblankstricmp(String first, String second);
    public native int firstsunday(int month, int year);
    public native int GetCountryAtIndexA(String name, String code, int index);
    public native void ProcessAtlasString(String atlas, int length);
    public native void CountyFromFile(int country, int county, String path);

    static {
        System.loadLibrary("quaririo");
    }
}
