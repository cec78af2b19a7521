package com.quaririo.licensing;

import android.content.Context;

/**
 * Stand-in for the licence server the app asks at start-up, which cannot be reached here. It
 * always refuses.
 */
public class LicenseServer {

    public boolean isLicensed(Context context) {
        return false;
    }
}
