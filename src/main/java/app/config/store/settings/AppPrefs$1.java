/*
 * Zero-argument Kotlin function object whose invoke builds a fresh AppPrefs by passing null to its
 * constructor.
 */
package app.config.store.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies a new AppPrefs instance.
public final class AppPrefs$1 extends Lambda<AppPrefs> implements Function0<AppPrefs> {
   public static final AppPrefs$1 INSTANCE = new AppPrefs$1();

   public AppPrefs$1() {
      // Arity 0 matches Function0.
      super(0);
   }

   @Override
   public final AppPrefs invoke() {
      return new AppPrefs(null);
   }
}
