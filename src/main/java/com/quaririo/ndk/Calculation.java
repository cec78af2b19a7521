/*
 * Declares four native methods backed by the quaririo library, which the static block loads when
 * the class is first initialized.
 */
package com.quaririo.ndk;

public class Calculation {

    public native int GetSecondOfDegree(double degree);
    public native int GetMinuteOfDegree(double degree);
    public native double Range180(double alpha);
    public native double ShortArcMP(double angle1, double angle2);
    
    static {
        System.loadLibrary("quaririo");
    }
}
