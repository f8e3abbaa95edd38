package action;

import operations.CharacteristicListener;

/** Gets the band's answers on the characteristic of an ActionRequest. */
public interface ContextHolder extends CharacteristicListener {
}
