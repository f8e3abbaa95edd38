package action;

import java.util.UUID;

import connection.AccessToken;
import operations.CharacteristicListener;
import util.ValueMap;

/** Follows the band: its status, its connection and the values it sends. */
public interface DeviceListener extends CharacteristicListener {

    void onStatus(ValueMap<String, String> params);

    void onConnected(AccessToken accessToken);

    void onValueChanged(AccessToken accessToken, UUID uuid, byte[] value);

    @Override
    default void onData(AccessToken token, UUID uuid, byte[] bytes) {
        onValueChanged(token, uuid, bytes);
    }
}
