package tmpview;

import android.view.View;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewEditorTest {
    @Test
    public void shot() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        int found = -1;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && ((FloatingActionButton) child).getLabelText() != null && ++found == 2) { child.performClick(); break; }
        }
        ShadowLooper.idleMainLooper();
        android.app.Fragment picker = activity.getFragmentManager().findFragmentByTag("TimePreference");
        if (picker != null) { ((android.app.DialogFragment) picker).dismiss(); ShadowLooper.idleMainLooper(); }
        cz.fendezo.mibandtools.Start.print(activity.getWindow().getDecorView(), "");
        cz.fendezo.mibandtools.Start.screenshot(activity.getWindow().getDecorView(), new File("target/editor.png"));
        activity.onBackPressed(); ShadowLooper.idleMainLooper();
        cz.fendezo.mibandtools.Start.screenshot(activity.getWindow().getDecorView(), new File("target/list.png"));
    }
}
