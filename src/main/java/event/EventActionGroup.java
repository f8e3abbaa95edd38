/*
 * Lists the groups that event actions fall into. Each group pairs a string resource for its
 * display name with a drawable resource for its icon, and Gson stores it as its numeric string.
 */
package event;

import cz.fendezo.mibandtools.R;

import com.google.gson.annotations.SerializedName;

import cz.fendezo.mibandtools.MiBandToolsApplication;

public enum EventActionGroup {

    /**
     * Saved JSON identifies a group by these strings, not by constant names, so renaming constants
     * keeps stored data readable.
     */
    @SerializedName("0") NO_CATEGORY(R.string.event_action_group_no_action, R.drawable.ic_block_white_24dp),

    @SerializedName("1000") MEDIA_CONTROL(R.string.event_action_group_media_control, R.drawable.ic_music_note_white_24dp),

    @SerializedName("2000") VOLUME_CONTROL(R.string.event_action_group_volume_control, R.drawable.ic_volume_up_white_24dp),

    @SerializedName("3000") SWITCH_PROFILE(R.string.event_action_group_switch_profile, R.drawable.ic_swap_horizontal_white_24dp),

    @SerializedName("4000") MORE(R.string.event_action_group_more, R.drawable.ic_more_vert_white_24dp);


    private int nameResId;
    private int iconResId;

    EventActionGroup(int nameResId, int iconResId) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    /**
     * Looks up the text through the application context on each call, so that context must already
     * exist.
     */
    public String getName() {
        return MiBandToolsApplication.getContext().getString(nameResId);
    }

    public int getIconResId() {
        return iconResId;
    }

}
