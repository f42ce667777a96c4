// Part of the stand-in for the TopOn ad SDK (com.anythink): constants.
package com.anythink.core.api;

public final class ATAdConst {
    private ATAdConst() {
    }

    public enum CURRENCY {
        /**
         * Only RMB_CENT exists here; TopOn's enum also has USD and RMB.
         */
        RMB_CENT
    }
}
