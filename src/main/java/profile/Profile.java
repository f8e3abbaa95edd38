/*
 * Holds one profile's button settings and its event actions, and turns band events into actions;
 * Gson maps the fields by their serialized names. onEvent handles each event: it needs a connected
 * token, and handleButtonDebounce may consume the event first. It then notifies the plugin, sends
 * button presses to call handling while the phone-state receiver is active, and otherwise runs the
 * actions whose index matches the press count. getPendingAction and addAction both go through
 * canAddAction, while setPendingAction arms a ten-second window in which the next button press
 * runs that action.
 */
package profile;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import action.ActionType;
import connection.AccessToken;
import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.receiver.MiBandPhoneStateReceiver;
import settings.CallRejectSettings;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import event.EventType;
import feature.ActionManager;
import model.EventAction;
import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	/**
	 * Stored and returned as set; no code in this class reads it to time presses.
	 */
	@SerializedName("buttonDebounce")
	private int buttonDebounce = 1500;

	@SerializedName("buttonHapticFeedback")
	private boolean buttonHapticFeedback = true;

	@SerializedName("buttonActionFeedback")
	private boolean buttonActionFeedback = true;

	@SerializedName("buttonPluginIntegration")
	private boolean buttonPluginIntegration = true;

	@SerializedName("buttonSinglePresses")
	private boolean buttonSinglePresses = false;

	@SerializedName("timestamp")
	private long timestamp = System.currentTimeMillis();

	@SerializedName("actions")
	private List<EventAction> actions = new ArrayList<>();

	/**
	 * Pairs an expiry time in milliseconds with the armed action; Gson skips it because it is
	 * transient.
	 */
	private transient Pair<Long, EventAction> pendingAction;

	private static boolean isButtonAction(EventType event, EventAction action) {
		return action.getEvent() == event;
	}

	private static boolean isSameButton(int code, EventAction action) {
		return action.getIndex() == code;
	}

	/**
	 * Starts at the event's start index and walks the sorted actions, counting up while each index
	 * is not above the candidate, so it returns the first gap: start 1 with actions at 1, 2 and 4
	 * gives 3.
	 */
	public int getNextActionIndex(EventType event) {
		if (!event.hasActions()) {
			return 0;
		} else {
			int index = event.getStartIndex();

			for (EventAction a : getActions(event)) {
				if (a.getIndex() > index) {
					break;
				}
				index++;
			}
			return index;
		}
	}

	public int getButtonDebounce() {
		return buttonDebounce;
	}

	public boolean hasPendingAction() {
		if (pendingAction != null && pendingAction.first >= System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds an action at the next free index and adds it to the profile only when its target is
	 * valid; returns null if it is refused or invalid.
	 */
	public EventAction getPendingAction(EventType event, ActionType command) {
		int index = getNextActionIndex(event);

		if (!canAddAction(event, index)) {
			return null;
		}

		EventAction pendingAction = new EventAction();
		pendingAction.setEvent(event);
		pendingAction.setIndex(index);
		pendingAction.setCommand(command);

		if (pendingAction.getTarget().isValid()) {
			actions.add(pendingAction);
			return pendingAction;
		} else {
			return null;
		}
	}

	/**
	 * Returns true when a button event was consumed by the armed action; other event types leave
	 * the pending action untouched.
	 */
	private boolean handleButtonDebounce(EventType event, int count) {
		if ((pendingAction != null) && (event == EventType.BUTTON)) {
			// a press without count while the action is pending only extends its timeout
			if (count == 0 && pendingAction.first >= System.currentTimeMillis()) {
				pendingAction = new Pair<>(System.currentTimeMillis() + 10000, pendingAction.second);
				return true;
			}
			// A press with a count inside the window clears the pending action before performing
			// it, so it runs once with that count.
			if (pendingAction.first >= System.currentTimeMillis() && pendingAction.second != null) {
				EventAction action = pendingAction.second;
				pendingAction = null;
				action.performAction(count);
				return true;
			}
			// The window has passed, so the stale action is dropped and the event goes on to
			// normal handling.
			pendingAction = null;
		}
		return false;
	}

	public void setButtonDebounce(int buttonDebounce) {
		this.buttonDebounce = buttonDebounce;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// A null name falls back to the localized default profile name.
		return name == null ? MiBandToolsApplication.getContext().getString(R.string.profile_default_profile) : name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPendingAction(EventAction action) {
		if (action != null) {
			// Null is ignored, so any already armed action stays pending.
			pendingAction = new Pair<>(System.currentTimeMillis() + 10000, action);
		}
	}

	public void addAction(EventAction action) {
		// Actions refused by canAddAction are dropped without notice.
		if (canAddAction(action.getEvent(), action.getIndex())) {
			actions.add(action);
		}
	}

	public void removeAction(EventAction action) {
		actions.remove(action);
	}

	/**
	 * For each supported event, collects actions with a valid target and an index at or above the
	 * start index, sorted ascending; returns an empty list for null events.
	 */
	public List<EventAction> getActions(EventType... events) {
		List<EventAction> list = new ArrayList<>();
		if (events != null && !actions.isEmpty()) {
			for (EventType event : events) {
				if (event.isSupported()) {
					for (EventAction action : ListUtils.filter(actions, a -> isButtonAction(event, a))) {
						if (action.getTarget().isValid() && action.getIndex() >= action.getEvent().getStartIndex()) {
							list.add(action);
						}
					}
				}
			}
		}
		if (!list.isEmpty()) {
			list.sort((a, b) -> a.getIndex() - b.getIndex());
		}
		return list;
	}

	/**
	 * Events without indexed actions always accept. Otherwise the index must be at most the
	 * maximum and unused, with index 0 never counted as a clash: with a maximum of 3 and actions
	 * at 1 and 2, count 2 is refused and count 3 accepted.
	 */
	public boolean canAddAction(EventType event, int count) {
		if (!event.isSupported()) {
			return false;
		}
		if (!event.hasActions()) {
			return true;
		}
		if (count > event.getMaxActionIndex()) {
			return false;
		}
		List<EventAction> list = getActions(event);
		boolean exists = count != 0 && ListUtils.anyMatch(list, a -> isSameButton(count, a));
		return list.size() <= event.getMaxActionIndex() && !exists;
	}

	public void onEvent(EventType event, int count) {
		if (isConnected() && event.isSupported() && !handleButtonDebounce(event, count)) {
			// Only positive counts are forwarded to the plugin.
			if (buttonPluginIntegration && event.isOneOf(EventType.BUTTON, EventType.BUTTON_LONG) && count > 0) {
				ActionManager.notifyButton(count);
			}
			// The plugin is still notified; while the phone-state receiver is active, a press goes
			// to the call (the rule's push action) instead of the profile's actions.
			if (MiBandPhoneStateReceiver.isActive() && event.isOneOf(EventType.BUTTON, EventType.BUTTON_LONG)) {
				CallRejectSettings.onPhoneStateChanged(false, false, true);
				return;
			}
			// With a maximum of 3, a count of 5 runs the action at index 3; events without indexed
			// actions run every listed action.
			for (EventAction action : getActions(event)) {
				// counts above the event's maximum trigger the action with the highest count
				if (event.hasActions() && action.getIndex() != (count > action.getEvent().getMaxActionIndex()
						? action.getEvent().getMaxActionIndex() : count)) {
					continue;
				}
				action.performAction(-1);
			}
		}
	}

	/**
	 * Events are ignored unless the manager service has a connected token.
	 */
	private static boolean isConnected() {
		AccessToken token = MiBandManagerService.getToken();
		return token != null && token.isConnected();
	}

	public boolean isButtonHapticFeedback() {
		return buttonHapticFeedback;
	}

	public boolean isButtonActionFeedback() {
		return buttonActionFeedback;
	}

	public boolean isButtonPluginIntegration() {
		return buttonPluginIntegration;
	}

	public boolean isButtonSinglePresses() {
		return buttonSinglePresses;
	}

	public void setButtonHapticFeedback(boolean buttonHapticFeedback) {
		this.buttonHapticFeedback = buttonHapticFeedback;
	}

	public void setButtonActionFeedback(boolean buttonActionFeedback) {
		this.buttonActionFeedback = buttonActionFeedback;
	}

	public void setButtonPluginIntegration(boolean buttonPluginIntegration) {
		this.buttonPluginIntegration = buttonPluginIntegration;
	}

	public void setButtonSinglePresses(boolean buttonSinglePresses) {
		this.buttonSinglePresses = buttonSinglePresses;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getId() {
		return id;
	}
}
