/*
 * Adapter holder whose default action type is always BOTH; enablement and adapter storage are
 * inherited.
 */
package adapter;

public class DefaultActionAdapter extends AbstractAdapterHolder {
    @Override
    public ActionType getDefaultType() {
        return ActionType.BOTH;
    }
}
