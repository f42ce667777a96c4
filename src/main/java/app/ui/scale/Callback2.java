/*
 * Listener with one method for a success outcome and one for a failure outcome.
 */
package app.ui.scale;

public interface Callback2 {
  void onSuccess();

  void onFailure();
}
