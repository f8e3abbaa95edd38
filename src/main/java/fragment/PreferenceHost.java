package fragment;

/**
 * A screen of preferences as the launcher's title and drawer see it.
 */
public interface PreferenceHost {

    String getTitle();

    String getEarlyBird();

    boolean isDrawerAllowed();
}
