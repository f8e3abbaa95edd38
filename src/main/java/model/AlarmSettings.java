package model;

/**
 * A call-notification settings object that keeps an emergency-call count, as
 * cz.fendezo.mibandtools.widget.AllowEmergencyCallsPreference binds it. A negative count means
 * the option is off. The CALLS settings (settings.CallRejectSettings, key allowEmergencyCalls)
 * are this object; they implement it when they join the build.
 */
public interface AlarmSettings {

    boolean isEnabled();

    int getCallCount();

    void setCallCount(int callCount);
}
