package model;

import android.net.Uri;

/** An item shown with an image; util.ApiLevelHelper takes its colour from it. */
public interface ImageItem {
    Uri getUri();
}
