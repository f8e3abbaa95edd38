/*
 * Reports progress to the UI by updating ProgressUtil and sending a local "miband_progress"
 * broadcast, only when both the token and its context exist. Message references are Android string
 * resource ids resolved through that context.
 */
package progress;

import android.content.Intent;

import util.ProgressUtil;

import android.support.v4.content.LocalBroadcastManager;

import connection.AccessToken;

public class ProgressBroadcaster implements ProgressSink {
    // A message reference of 0 clears the progress view instead of showing a message.

    protected final int messageRef;
    protected final int progress;

    public ProgressBroadcaster(int messageref, int progressValue) {
        messageRef = messageref;
        progress = progressValue;
    }

    @Override
    public void sendProgress(AccessToken token) {
        Intent broadcast;
        LocalBroadcastManager broadcaster;
        // Without a token or context, nothing is cleared or broadcast.
        if (token != null && token.getContext() != null) {
            if (messageRef == 0) {
                ProgressUtil.clearProgress();
                broadcaster = LocalBroadcastManager.getInstance(token.getContext());
                // The clearing broadcast carries no message or progress extras.
                broadcast = new Intent("miband_progress");
            } else {
                // A negative progress leaves out the percentage; for example, progress 40 gives
                // "40%", two newlines, then the resource text.
                String message = ((progress >= 0 ? progress + "%\n\n" : "") + (token.getContext().getString(messageRef)));
                ProgressUtil.updateProgress(message);
                broadcaster = LocalBroadcastManager.getInstance(token.getContext());
                broadcast = new Intent("miband_progress").putExtra("message", message)
                        .putExtra("progress", progress);
            }
            broadcaster.sendBroadcast(broadcast);
        }
    }
}
