package ui;

/**
 * A child screen of a tab; its title follows the tab's in the toolbar ("Tab » Child").
 */
public interface TitledFragment {
    String getFragmentTitle();
}
