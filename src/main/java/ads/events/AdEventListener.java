/*
 * Receives ad start, stop, and shown-or-failed results with their game event.
 */
package ads.events;

import c7.GameEvent;

public interface AdEventListener {

  void onStart();

  void onStop();

  void onAdShown(AdResult result, GameEvent event);

  void onAdFailed(AdResult result, GameEvent event);
}
