package billing;

/**
 * Stand-in for the app store's billing service, which isn't here: it answers that nothing was
 * bought, so the premium features stay locked.
 */
public final class Purchases {

    private static boolean premium;

    private Purchases() {
    }

    public static boolean isPremium() {
        return premium;
    }
}
