/*
 * Maps each horizontal alignment constant to an Android View text-alignment value or a Gravity
 * value; because rtl is true, START and END give relative gravity that follows layout direction.
 */
package ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

/**
 * An enumeration of possible alignments that define how an item
 * appears on screen.
 */
public enum ConnectionState {
    START,
    CENTER,
    END;

    // Whether relative (start/end) gravity is used instead of left/right
    private static final boolean rtl;

    static {
        // Since this is true, getGravity never returns LEFT or RIGHT.
        rtl = true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getAlignment() {
        switch (this) {
            case CENTER:
                return View.TEXT_ALIGNMENT_CENTER;

            case END:
                return View.TEXT_ALIGNMENT_VIEW_END;

            // START lands here and maps to view-start alignment.
            default:
                return View.TEXT_ALIGNMENT_VIEW_START;
        }
    }

    @SuppressLint("RtlHardcoded")
    public int getGravity() {
        switch (this) {
            case START:
                return rtl ? Gravity.START : Gravity.LEFT;

            case CENTER:
                return Gravity.CENTER_HORIZONTAL;

            case END:
                return rtl ? Gravity.END : Gravity.RIGHT;
        }

        // Reached only if a constant has no case; all three are covered.
        throw new IllegalStateException("Invalid gravity constant");
    }
}
