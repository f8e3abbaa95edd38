/*
 * Collects one attribute per expected key, tracking how many are still missing and whether any was
 * invalid; when none remain, it either rejects the registry with the whole attribute table or
 * publishes the key-to-message-id map through the feed that getValues returns.
 */
package attribute;

import java.util.Map;
import java.util.Set;

import collection.ActionType;
import event.Feed;
import event.Registry;
import model.Attribute;
import schema.AttributeSpec;
import schema.InvalidAttributes;

public final class AttributeIndex {
  private final ActionType<AttributeKey<?>, String> messageIds;
  private final Registry<Map<AttributeKey<?>, String>> updates;
  // Set once any added attribute is not valid
  private boolean dirty;
  private final ActionType<AttributeKey<?>, Attribute> attributes;
  // Number of expected attributes not yet added
  private int pending;

  public AttributeIndex(Iterable<? extends AttributeSpec<?>> specs){
    messageIds = new ActionType<>();
    updates = new Registry<>();
    dirty = false;
    attributes = new ActionType<>();

    for(AttributeSpec<?> spec: specs){
      attributes.put(spec.getKey(), null);
    }

    // Counts keys rather than add calls, so with three spec keys the third add decides the
    // outcome.
    pending = attributes.keySet().size();
  }

  public final void add(AttributeKey<?> key, Attribute value, String messageId){

    attributes.put(key, value);
    messageIds.put(key, messageId);
    // Decrements on every call, even for a repeated key, so repeats can finish collection early;
    // later calls push the count below zero and nothing more is published or rejected.
    pending--;

    if(!value.isValid()){
      dirty = true;
    }

    // Once every expected attribute has arrived, either reject or publish the collected message ids
    if(pending == 0){
      if(dirty){
        final InvalidAttributes invalidAttributes = new InvalidAttributes(attributes);
        updates.reject(invalidAttributes);
        return;
      }
      // Only message ids are published; attribute values stay inside this index.
      updates.put(messageIds);
    }
  }

  public final Set<AttributeKey<?>> getKeys() {
    return attributes.keySet();
  }

  public final Feed<Map<AttributeKey<?>, String>> getValues(){
    return updates.getEntries();
  }
}
