package locale;

import android.content.Intent;
import android.os.Bundle;

import utils.IntentUtils;

/** The bundle that an automation app stores for the plug-in and hands back to it. */
public class LocaleBundle {

    /** The intent's extras as the bundle to store. */
    public static Bundle fromIntent(Intent intent) {
        return IntentUtils.extractExtras(intent);
    }
}
