package event;

import com.google.gson.annotations.SerializedName;

import settings.AppSettings;

public enum EventType {
  /**
   * Declaration order differs from the ValueName numbers, so ordinal() does not match them.
   */
  @SerializedName("0") NO_EVENT(EventType.NO_EVENT_MAX_INDEX),

  @SerializedName("4") BUTTON(EventType.BUTTON_MAX_INDEX),

  @SerializedName("11") BUTTON_LONG(EventType.BUTTON_MAX_INDEX),

  @SerializedName("1") SLEEPING(EventType.SLEEPING_AWAKING_GOAL_MAX_INDEX),

  @SerializedName("2") AWAKING(EventType.SLEEPING_AWAKING_GOAL_MAX_INDEX),

  @SerializedName("3") GOAL_REACHED(EventType.SLEEPING_AWAKING_GOAL_MAX_INDEX);

  /**
   * These are compile-time constants, so the qualified references in the constant list above get
   * their values despite being declared later.
   */
  private static final int NO_EVENT_MAX_INDEX = 0;
  private static final int SLEEPING_AWAKING_GOAL_MAX_INDEX = 0;
  private static final int BUTTON_MAX_INDEX = 10;

  /** Maximum valid action index for a given event. */
  private int maxActionIndex;

  EventType(int maxActionIndex) {
    this.maxActionIndex = maxActionIndex;
  }

  /**
   * @return true if event is one of given events
   */
  public boolean isOneOf(EventType... events) {
    if (events == null || events.length == 0) {
      return false;
    }

    for (EventType event : events) {
      if (this == event) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return 0 if the event has no actions, 2 for BUTTON when the button setting is off, otherwise 1
   */
  public int getStatus() {
    if(!hasActions()) {
      return 0;
    }

    // Only BUTTON checks the setting, so BUTTON_LONG still reports 1.
    if (this == EventType.BUTTON && !AppSettings.getInstance().isButtonEnabled()) {
      return 2;
    }

    return 1;
  }

  /**
   * Only BUTTON and BUTTON_LONG have a nonzero maximum index.
   */
  public boolean hasActions() {
    return maxActionIndex != 0;
  }

  public int getMaxActionIndex() {
    return maxActionIndex;
  }

  /** Every event but NO_EVENT can hold actions. */
  public boolean isSupported() {
    return this != NO_EVENT;
  }

  /** The lowest action index: 1 (one press) for counted events, 0 for the others. */
  public int getStartIndex() {
    return hasActions() ? 1 : 0;
  }

  public boolean isTrackable() {
    if (this == NO_EVENT) {
      return false;
    }

    return this != BUTTON_LONG;
  }
}
