/*
 * Cancels by passing a stored intent and request code to the algorithm's launch method.
 */
package cancel;

import android.content.Intent;

import host.CancelAlgorithm;

final class IntentCanceller extends CancelCallback {
  private final Intent intent;
  private final CancelAlgorithm algorithm;
  private final int code;

  /**
   * The code is handed to launch unchanged along with the intent.
   */
  IntentCanceller(Intent intent, CancelAlgorithm algorithm, int code) {
    this.intent = intent;
    this.algorithm = algorithm;
    this.code = code;
  }

  @Override
  public final void cancel() {
    // Only hands the intent on when one was given.
    if (intent != null) {
      algorithm.launch(intent, code);
    }
  }
}
