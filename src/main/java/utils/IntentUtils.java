package utils;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class IntentUtils {

    /**
     * Get bundle extras
     *
     * @param intent  intent to read extras from
     * @param consume if true, the extras are removed from the intent
     * @return copy of the intent extras, empty if there are none
     */
    public static Bundle extractExtras(Intent intent, boolean consume) {
        Bundle extras;
        if (intent != null && intent.getExtras() != null) {
            // The copy is kept so the returned extras stay intact when the intent's own extras are
            // removed below.
            extras = new Bundle(intent.getExtras());
            if (consume && extras.keySet() != null) {
                // Iterates the copy's keys, so removing from the intent does not modify the set
                // being looped over.
                for (String key : extras.keySet()) {
                    intent.removeExtra(key);
                }
            }
        } else {
            extras = new Bundle();
        }
        return extras;
    }

    public static Bundle extractExtras(Intent intent) {
        return extractExtras(intent, false);
    }


    /**
     * Puts extras supplied from bundle into intent.
     *
     * @param extras extras to put into intent
     * @param intent intent to put extras into; a new one is created if null
     * @param keys keys which will be extracted from bundle. If null or empty then
     *             all to be used.
     */
    public static Intent putBundleExtras(Bundle extras, Intent intent, String... keys) {
        if (intent == null) {
            intent = new Intent();
        }
        if (extras == null) {
            return intent;
        }
        if (keys == null && extras.keySet() == null) {
            return intent;
        }

        // Explicit keys take precedence; with none given, every key in the bundle is copied.
        Collection<String> usedKeys = keys != null && keys.length > 0 ? Arrays.asList(keys) : extras.keySet();
        for (String key : usedKeys) {
            // Requested keys that are absent from the bundle are skipped rather than written as
            // null.
            if (!extras.containsKey(key)) {
                continue;
            }
            Object value = extras.get(key);
            // String is checked before CharSequence so that String values keep their String type
            // in the intent.
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(key, (CharSequence) value);
            } else if (value instanceof Character) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Short) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Byte) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Date) {
                intent.putExtra(key, (Serializable) value);
            }
        }

        return intent;
    }

    /**
     * Copies the extras of the bundle stored under the given key into the intent itself.
     *
     * @param key    key of the bundle extra
     * @param intent intent holding the bundle extra; a new one is created if null
     * @return the intent
     */
    public static Intent unpackBundleExtra(String key, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (key != null && intent.hasExtra(key)) {
            return putBundleExtras(intent.getBundleExtra(key), intent);
        }
        return intent;

    }


    /** Sends the pending intent; one that was cancelled meanwhile is dropped. */
    public static void sendIntent(android.content.Context context, android.app.PendingIntent intent) {
        try {
            intent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // nothing waits for it any more
        }
    }
}
