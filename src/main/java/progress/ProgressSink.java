package progress;

import connection.AccessToken;
import operations.Operation;

/** A band request step that reports the progress of a band operation. */
public interface ProgressSink extends Operation {

    void sendProgress(AccessToken token);

    @Override
    default void execute(AccessToken token) {
        sendProgress(token);
    }
}
