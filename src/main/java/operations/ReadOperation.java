package operations;

import java.util.UUID;

import connection.AccessToken;

/** Reads a characteristic of the band; the listener gets the value. */
public class ReadOperation implements Operation {

    private final UUID uuid;
    private final CharacteristicListener listener;

    public ReadOperation(UUID uuid, CharacteristicListener listener) {
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    public void execute(AccessToken token) {
        token.read(uuid, listener);
    }
}
