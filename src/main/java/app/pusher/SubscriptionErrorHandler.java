package app.pusher;

import com.pusher.client.channel.SubscriptionEventListener;

/**
 * Static-only holder; handleError never reads its arguments, so nulls pass harmlessly.
 */
public final class SubscriptionErrorHandler {
  // Intentionally a no-op: subscription errors are ignored.
  public static void handleError(SubscriptionEventListener listener, String message,
      Exception exception) {
  }
}
