package com.quaririo.app;

/**
 * The phone host's navigation contract; the phone layout itself is not part of this build.
 */
public final class PhoneActivity {

    /**
     * Lets a screen finish its own work before the host navigates on.
     */
    public interface NavigationCallback {
        void proceed();
    }
}
