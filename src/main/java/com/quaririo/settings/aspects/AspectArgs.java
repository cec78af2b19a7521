package com.quaririo.settings.aspects;

import java.io.Serializable;

/**
 * Carries no fields. It is passed through onAspectSelected, and AspectListFragment ignores it.
 */
public class AspectArgs implements Serializable {
    public AspectArgs() {
    }
}
