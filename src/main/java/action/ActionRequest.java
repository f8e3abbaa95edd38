/*
 * Stores the inputs of one dispatch, deriving a service UUID from id at construction, and execute
 * forwards them all to the given AccessToken.
 */
package action;

import java.util.UUID;

import connection.AccessToken;
import connection.BandUuids;
import operations.Operation;

public class ActionRequest
        implements Operation {

  /**
   * Computed once in the constructor, so each execute reuses it rather than deriving it again.
   */
  private UUID derivedId;
  private boolean enabled;
  private UUID id;
  private byte[] payload;
  private ContextHolder context;

  public ActionRequest(boolean enabled, UUID id,
      byte[] payload, ContextHolder context) {
    this.derivedId = BandUuids
        .getServiceUuid(id);
    this.enabled = enabled;
    this.id = id;
    this.payload = payload;
    this.context = context;
  }

  @Override
  public void execute(AccessToken token) {
    token.dispatch(enabled, derivedId, id, payload, context);
  }
}
