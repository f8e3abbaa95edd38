package operations;

import java.util.UUID;

import connection.AccessToken;

/** Gets the values the band sends or answers for a characteristic. */
public interface CharacteristicListener {

    void onData(AccessToken token, UUID uuid, byte[] bytes);
}
