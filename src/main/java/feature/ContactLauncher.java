package feature;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.fendezo.mibandtools.MiBandToolsApplication;

/** Reaches the contact saved for the band button: calls it, writes to it or shows its number. */
public class ContactLauncher {

    public static void launch(boolean call, boolean message, boolean show) {
        Context context = MiBandToolsApplication.getContext();
        String number = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("contact_launch_number", null);
        if (number == null)
            return;
        String action = call ? Intent.ACTION_CALL : message ? Intent.ACTION_SENDTO : show ? Intent.ACTION_DIAL : null;
        if (action != null)
            context.startActivity(new Intent(action, Uri.parse((message ? "smsto:" : "tel:") + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
