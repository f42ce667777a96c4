// Stand-in for AndroidAutoSize's list of activities left unadapted (me.jessyan.autosize); the
// stand-in adapts no screen, so it keeps no list.
package me.jessyan.autosize;

public class ExternalAdaptManager {
    public ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        return this;
    }
}
