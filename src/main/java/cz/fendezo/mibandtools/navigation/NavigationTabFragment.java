package cz.fendezo.mibandtools.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.lllllll11ll11l1111l1l1l1ll11111lll1llllll11l11l1lllll11ll11ll11111l1lll1l11l1l1ll11l111l111ll11111l1l1llll1111ll1lll1l1111l11l11111l1l1ll1l1111lll111l111111lll11l1ll1111l11l1l1l1lll11ll1ll1ll111l1l1l11lllll1llll111ll11lll1111111ll1l1l11l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;

import util.FragmentUtil;
import util.StringUtil;

import ui.BaseFragment;
import ui.TabPage;
import ui.TitledFragment;

import helper.ColorHelper;

public abstract class NavigationTabFragment extends BaseFragment implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener, FragmentManager.OnBackStackChangedListener {

    private NavigationTabViewPager eventProfiles;
    private NavigationTabTabLayout maximumRate;

    /**
     * Index into adapter2 of the selected tab. It starts at the first tab.
     */
    protected int alarmsChangedReceiver = 0;

    protected TabPage[] adapter2;

    private FloatingActionMenu heartRateNotification;

    /**
     * earlyBird holds the activity title that spinner mode replaced. Both fields stay null until
     * onCreateView saves something.
     */
    private CharSequence earlyBird = null, BLACK_ICONS = null;
    /**
     * -1 means no elevation has been saved yet, and then nothing is restored.
     */
    private float adapter = -1;

    /**
     * The order of the pages fixes the tab order and the indices used by alarmsChangedReceiver. At
     * least one page is required, since onCreateView reads the selected index right away.
     */
    public NavigationTabFragment(TabPage... adapter) {
        super();
        this.adapter2 = adapter;
    }

    /**
     * Spinner mode depends only on whether the subclass implements NavigationSpinner.ActionType.
     */
    private boolean isSpinnerMode() {
        return this instanceof NavigationSpinner.ActionType;
    }

    @Override
    public void onMenuToggle(boolean opened) {
        if (!opened) {
            // When the menu closes, the current tab's animation is applied to the menu again.
            adapter2[alarmsChangedReceiver].setTabAnimation(heartRateNotification);
        }
    }
	
	public void loadContent() {
        // Any failure here, including a missing constructor, is ignored and the current content
        // stays in place.
        try {
            FragmentManager fragment = getTitleHolder();
            if (fragment != null) {
                // newInstance needs a public no-argument constructor in the concrete subclass. The
                // selected tab index is copied so that onCreateView of the new instance reopens
                // the same tab.
                NavigationTabFragment tab = getClass().newInstance();
                tab.alarmsChangedReceiver = alarmsChangedReceiver;
                fragment.beginTransaction()
                        .l1lll1l1ll11111lllll11l11l11l1111ll111ll1l1l1l111ll11l111l11l111l111l1l1111ll111l1l1l1ll11ll111l1l11ll11ll11l11l11l11l1l1ll1111(R.id.fragment_container, tab)
                        .l11111ll1ll11111ll11llll1l1ll1llll11l1l111ll11l11l1l11llll1l1111l1ll1ll111l111l1l111ll1l1lll1l1llllll11lll11llll1111l1l1ll111l1();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void l1l1ll1l11l1111l1llll11l111l1l11ll1111l1111l1l1ll1111ll1l1llllll111llll11111l1ll1l1111111l1ll11l1llll1lll111l1111ll111l1l1l11ll() {
        super.l1l1ll1l11l1111l1llll11l111l1l11ll1111l1111l1l1ll1111ll1l1llllll111llll11111l1ll1l1111111l1ll11l1llll1lll111l1111ll111l1l1l11ll();

        if (getActivity() != null && earlyBird != null) setTitle(getActivity(), earlyBird.toString());
        if (getSpinnerHolder() != null) {
            if (BLACK_ICONS != null) getSpinnerHolder().ll1llll11111111lll1lllll1l11llllllll11ll11l1llll11111ll1l1lll11111lll111l1l1l1l1l1l111l1111l11111lll111111ll1111111lll11lll1l1l(BLACK_ICONS);
            if (adapter != -1) getSpinnerHolder().setElevation(adapter);
        }

        if (getTitleHolder() != null) getTitleHolder().ll1111l11l11l111l11lllll111llll1ll111l111l1l1lll111l11l11l11ll11l1l11ll11l11l1ll11l1lllll111llll11lll1ll11ll11llll1lll1lll1llll(this);
        if (isSpinnerMode()) {
            NavigationSpinner.showSpinner(getActivity());
        }
    }

    /**
     * This value is passed to child view pager. Default value is 1.
     * @return number of fragments loaded to both sides from current displayed one
     */
    public int getOffscreenPageLimit() { return 1; }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public FragmentManager getTitleHolder() { return (getActivity() != null && getActivity().getSupportFragmentManager() != null ? getActivity().getSupportFragmentManager() : null); }

    public String getSpinnerTitle() { return null; }

    @Override
    public String getToolbarTitle() {
        if (isSpinnerMode()) return getSpinnerTitle();
        // A child's title is used only when the back stack has entries. If this fragment is not
        // found, the top fragment is tried instead.
        if (getTitleHolder() != null && getTitleHolder().getBackStackEntryCount() > 0) {
            Fragment query = FragmentUtil.findFragment(getTitleHolder(), this);
            if (query == null) query = FragmentUtil.findTopFragment(getTitleHolder());
            if (query != null && query instanceof TitledFragment) {
                TitledFragment tab = (TitledFragment) query;
                if (!StringUtil.isEmpty(tab.getFragmentTitle())) {
                    // For example, a tab titled "Alarms" with a child titled "Edit" gives "Alarms
                    // »  Edit".
                    if (getContext() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) return getContext().getString(adapter2[alarmsChangedReceiver].getTabTitleRes()) + "  \u00bb  " + tab.getFragmentTitle();
                    else return tab.getFragmentTitle();
                }
            }
        }
        // Falls back to the tab's own title. Returns null when there is no context or the tab has
        // no title resource.
        if (getContext() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) return getContext().getString(adapter2[alarmsChangedReceiver].getTabTitleRes());
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.navigation_tab_fragment, container, false);

        heartRateNotification = (FloatingActionMenu) rootView.findViewById(R.id.fam);
        heartRateNotification.setOnMenuButtonClickListener(this);
        heartRateNotification.setOnMenuToggleListener(this);

        // Spinner title
        if (isSpinnerMode()) {
            if (getActivity() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) {
                String name = getActivity().getString(adapter2[alarmsChangedReceiver].getTabTitleRes());
                // The old title is saved only when it differs, so restoring it never brings back
                // the tab's own title.
                if (!name.equals(getTitle())) {
                    earlyBird = getTitle();
                    setTitle(getActivity(), name);
                }
            }
            NavigationSpinner.setSpinnerHost(getActivity(), (NavigationSpinner.ActionType) this);
        }

        if (getSpinnerHolder() != null) {
            // The holder's elevation and previous value are saved before the elevation is
            // flattened to 0, so the overridden method above can put them back.
            adapter = getSpinnerHolder().getElevation();
            BLACK_ICONS = getSpinnerHolder().l1lll1l1ll11111lllll11l11l11l1111ll111ll1l1l1l111ll11l111l11l111l111l1l1111ll111l1l1l1ll11ll111l1l11ll11ll11l11l11l11l1l1ll1111();
            getSpinnerHolder().setElevation(0f);
            if (isSpinnerMode()) {
                getSpinnerHolder().ll1llll11111111lll1lllll1l11llllllll11ll11l1llll11111ll1l1lll11111lll111l1l1l1l1l1l111l1111l11111lll111111ll1111111lll11lll1l1l(getSpinnerTitle());
            } else if (adapter2[alarmsChangedReceiver].getTabTitleRes() != 0)
                getSpinnerHolder().lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll(adapter2[alarmsChangedReceiver].getTabTitleRes());
        }

        // Whether the menu button is set up for the starting tab depends on that page's
        // getTabCountEnabled.
        if (adapter2[alarmsChangedReceiver].getTabCountEnabled()) {
            heartRateNotification.setAnimationDelayPerItem(adapter2[alarmsChangedReceiver].getAnimationDelay());
            adapter2[alarmsChangedReceiver].setTabAnimation(heartRateNotification);
            heartRateNotification.ll1llll11111111lll1lllll1l11llllllll11ll11l1llll11111ll1l1lll11111lll111l1l1l1l1l1l111l1111l11111lll111111ll1111111lll11lll1l1l(false);
        } else heartRateNotification.ll111l1llllll1ll1ll1l1llll1lllll111ll11llll1lll1lll1ll1l11l11l1lll11l1lllll1l11lll11l11111ll11l111l1l111lll1l1l1111l1ll1l111111(false);

        maximumRate = (NavigationTabTabLayout) rootView.findViewById(R.id.navigation_tab_tab_layout);
        for (TabPage tabInfo : adapter2) {
            TabLayout.Tab tab = maximumRate.newTab();
            if (!tabInfo.isTitleHidden() && tabInfo.getTabTitleRes() != 0)
                tab.ll111l1llllll1ll1ll1l1llll1lllll111ll11llll1lll1lll1ll1l11l11l1lll11l1lllll1l11lll11l11111ll11l111l1l111lll1l1l1111l1ll1l111111(tabInfo.getTabTitleRes());
            if (tabInfo.getTabIconRes() != 0)
                tab.ll1111l11l11l111l11lllll111llll1ll111l111l1l1lll111l11l11l11ll11l1l11ll11l11l1ll11l1lllll111llll11lll1ll11ll11llll1lll1lll1llll(tabInfo.getTabIconRes());
            maximumRate.l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l(tab);
        }
        // 0 is TabLayout.GRAVITY_FILL, so tabs share the full width.
        maximumRate.setTabGravity(0);
        // White with alpha 0xDE for the selected-tab indicator.
        maximumRate.setSelectedTabIndicatorColor(Color.parseColor("#DEFFFFFF"));

        // Set adapter for eventProfiles
        lllllll11ll11l1111l1l1l1ll11111lll1llllll11l11l1lllll11ll11ll11111l1lll1l11l1l1ll11l111l111ll11111l1l1llll1111ll1lll1l1111l11l11111l1l1ll1l1111lll111l111111lll11l1ll1111l11l1l1l1lll11ll1ll1ll111l1l1l11lllll1llll111ll11lll1111111ll1l1l11l adapter = new lllllll11ll11l1111l1l1l1ll11111lll1llllll11l11l1lllll11ll11ll11111l1lll1l11l1l1ll11l111l111ll11111l1l1llll1111ll1lll1l1111l11l11111l1l1ll1l1111lll111l111111lll11l1ll1111l11l1l1l1lll11ll1ll1ll111l1l1l11lllll1llll111ll11lll1111111ll1l1l11l(lll11ll1l1lllll111111l1l11l111lll11l111l1lllll1111ll1l11lll11l1l1ll111l1l11l1111lllllllll111l1l1l1l1ll1111l11l1l1ll11llllll11l1()) {
            @Override
            public int l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l() { return adapter2.length; }

            @Override
            public Fragment ll111l1llllll1ll1ll1l1llll1lllll111ll11llll1lll1lll1ll1l11l11l1lll11l1lllll1l11lll11l11111ll11l111l1l111lll1l1l1111l1ll1l111111(int position) { return (Fragment) adapter2[position]; }
        };

        eventProfiles = (NavigationTabViewPager) rootView.findViewById(R.id.navigation_tab_view_pager);
        eventProfiles.setOffscreenPageLimit(getOffscreenPageLimit());
        eventProfiles.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes in the pager.
        eventProfiles.l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l(new TabLayout.TabLayoutOnPageChangeListener(maximumRate));
        maximumRate.l1l11l1llll1111l111l1l1ll1ll111l11ll1llll11ll1l1l1llll111l111l1l11l1l1llll111l1l111l1ll11lll11llllll1l111l111111llll1111l1l1111(new TabLayout.OnTabSelectedListener() {
            // Tab unselected
            @Override
            public void l1l11l1llll1111l111l1l1ll1ll111l11ll1llll11ll1l1l1llll111l111l1l11l1l1llll111l1l111l1ll11lll11llllll1l111l111111llll1111l1l1111(TabLayout.Tab tab) {
                // Errors from the page callback are ignored so that the tab switch and the menu
                // button update still run.
                try {
                    if (((Fragment) adapter2[tab.getPosition()]).lllll111l1ll1l1111lll1lllll1111l1l1ll111llllll1111ll1l11ll11l1lll1lllllllllll11l11l111ll11ll11111lll11l111llll11l1lllll11l11ll1())
                        adapter2[tab.getPosition()].onPageUnselected();
                } catch (Throwable e) {
                    //ignore
                }
                heartRateNotification.ll111l1llllll1ll1ll1l1llll1lllll111ll11llll1lll1lll1ll1l11l11l1lll11l1lllll1l11lll11l11111ll11l111l1l111lll1l1l1111l1ll1l111111(true);
            }

            @Override
            public void l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l(TabLayout.Tab tab) {
                // Stored before anything else, since onClick, onMenuToggle, getToolbarTitle and
                // loadContent all index adapter2 with this value.
                alarmsChangedReceiver = tab.getPosition();
                eventProfiles.setCurrentItem(tab.getPosition());

                if (isSpinnerMode() && getSpinnerHolder() != null && getActivity() != null) {
                    if (adapter2[tab.getPosition()].getTabTitleRes() != 0)
                        setTitleRes(getActivity(), adapter2[tab.getPosition()].getTabTitleRes());
                    else
                        setTitle(getActivity(), getSpinnerTitle());
                }
                if (getSpinnerHolder() != null && !isSpinnerMode()) {
                    if (adapter2[tab.getPosition()].getTabTitleRes() != 0)
                        getSpinnerHolder().lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll(adapter2[tab.getPosition()].getTabTitleRes());
                    else
                        getSpinnerHolder().lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll(R.string.app_name);
                }
                try {
                    if (((Fragment) adapter2[tab.getPosition()]).lllll111l1ll1l1111lll1lllll1111l1l1ll111llllll1111ll1l11ll11l1lll1lllllllllll11l11l111ll11ll11111lll11l111llll11l1lllll11l11ll1())
                        adapter2[tab.getPosition()].onPageSelected();
                } catch (Throwable e) {
                    //ignore
                }
                if (adapter2[tab.getPosition()].getTabCountEnabled()) {
                    heartRateNotification.setAnimationDelayPerItem(adapter2[tab.getPosition()].getAnimationDelay());
                    adapter2[tab.getPosition()].setTabAnimation(heartRateNotification);
                    heartRateNotification.ll1llll11111111lll1lllll1l11llllllll11ll11l1llll11111ll1l1lll11111lll111l1l1l1l1l1l111l1111l11111lll111111ll1111111lll11lll1l1l(true);
                }
            }

            @Override
            public void l1llll1lll1l1llll111l11ll111l1ll11l1ll1111111l1lll1lll1l1ll111111ll11l1l1llll1llll111ll1l111llll1ll1l1l111ll11l1111l111l111l11l(TabLayout.Tab tab) {
                // Tab reselected.
            }
        });
        if (getTitleHolder() != null) getTitleHolder().l1llll1lll1l1llll111l11ll111l1ll11l1ll1111111l1lll1lll1l1ll111111ll11l1l1llll1llll111ll1l111llll1ll1l1l111ll11l1111l111l111l11l(this);
        // Reapplies an index copied in by loadContent. Index 0 is the pager's default, so it is
        // skipped.
        if (alarmsChangedReceiver > 0) try {
            eventProfiles.setCurrentItem(alarmsChangedReceiver);
        } catch (Throwable e) {
            //ignore
        }

        return rootView;
    }

    @Override
    public void ll1lll111lll1l11l1l1111l11lll11l1l1l11ll111111ll111l1111lllll1ll1ll1llllllll1l11lll1ll1ll1111l1ll1ll1l1111ll11l11111ll1ll11111l() {
        super.ll1lll111lll1l11l1l1111l11lll11l1l1l11ll111111ll111l1111lllll1ll1ll1llllllll1l11lll1ll1ll1111l1ll1ll1l1111ll11l11111ll1ll11111l();
        // Pairs with showSpinner in the overridden method above.
        if (isSpinnerMode()) NavigationSpinner.hideSpinner();
    }

    @Override
    public void onBackStackChanged() {
        if (getTitleHolder() == null) return;
             // True when the back stack holds at least one entry. The pager and the tab strip are
             // then disabled and the spinner is turned off.
             boolean isBackStackEmpty = getTitleHolder().getBackStackEntryCount() > 0;
        eventProfiles.setDisabled(isBackStackEmpty);
        maximumRate.setDisabled(isBackStackEmpty);

        int current = this.alarmsChangedReceiver;
        if (adapter2 != null && adapter2.length >= current && adapter2[current] != null)
            adapter2[current].setBackStackActive(isBackStackEmpty);

        if (isSpinnerMode()) NavigationSpinner.setSpinnerEnabled(getActivity(), !isBackStackEmpty);
        for (int i = 0; i < maximumRate.getTabCount(); i++) {
            // While entries are stacked, the current tab keeps its icon colour and only the other
            // tabs are tinted. Once the stack is empty every icon's filter is cleared, the current
            // tab's included.
            if (i == this.alarmsChangedReceiver && isBackStackEmpty) continue;

            TabLayout.Tab tab = maximumRate.getTabAt(i);
            if (tab == null || tab.getIcon() == null) continue;
            // SRC_IN replaces the icon's own colour with transparent_white while keeping its
            // shape. Passing null removes the tint again.
            if (isBackStackEmpty && getActivity() != null) tab.getIcon().setColorFilter(ColorHelper.getColor(getActivity(), R.color.transparent_white), PorterDuff.Mode.SRC_IN);
            else tab.getIcon().setColorFilter(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The current page decides what the menu button does.
        adapter2[alarmsChangedReceiver].onMenuButtonClick(heartRateNotification);
        heartRateNotification.l11l11l1llll1l1ll1ll11ll1l1l1l11111l1ll1lll11ll1llllllll11l1lll1lll111111111l11ll1llll1lllllll1l11111l1ll1l111ll1l1111l1ll1ll1l(true);
    }
}
