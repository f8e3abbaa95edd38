package operations;

import connection.AccessToken;
import connection.BandUuids;

/** Writes the stored band user profile to the band. */
public class SettingsOperation implements Operation {

    private final byte[] user;

    public SettingsOperation(boolean reset, byte[] user, boolean confirm) {
        this.user = user;
    }

    @Override
    public void execute(AccessToken token) {
        if (user != null)
            token.write(BandUuids.writeCharacteristicUuid, user);
    }
}
