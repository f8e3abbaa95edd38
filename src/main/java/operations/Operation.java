package operations;

import connection.AccessToken;

/** One step sent to the band on the band thread. */
public interface Operation {

    void execute(AccessToken token);

    default int getPriority() {
        return 0;
    }
}
