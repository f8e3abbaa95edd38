/*
 * Shows a set of tab pages under one tab strip in one of two forms. As a fragment screen, it uses
 * a view pager and a floating action menu. Through getDialogContent, it is a plain view where
 * choosing a tab changes which page's view is visible. alarmsChangedReceiver is the selected index
 * into adapter2, and both forms, the toolbar title, the menu callbacks and loadContent all use it.
 * onCreateView saves the activity title and the spinner holder's subtitle and elevation before
 * changing them, and onDestroyView puts them back and removes the back stack listener that
 * onCreateView added.
 */
package cz.fendezo.mibandtools.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;

import util.ViewUtils;

import app.AlarmsFragment;
import base.BaseFragment;
import ui.TabPage;
import ui.TitledFragment;

import support.ContextResources;

/**
 * loadContent rebuilds subclasses through getClass().newInstance(), so each concrete subclass
 * needs a public constructor with no arguments that passes its pages up to this one.
 */
public abstract class NavigationTabFragment extends BaseFragment implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener, FragmentManager.OnBackStackChangedListener {

    /**
     * viewPager and tabLayout are assigned only by onCreateView when it has a container, so the
     * dialog form leaves them null.
     */
    private NavigationTabViewPager viewPager;
    private NavigationTabTabLayout tabLayout;

    /**
     * Index of the selected tab in adapter2. Each tab listener writes it, and loadContent copies
     * it into the new instance so the rebuilt screen opens on the same tab.
     */
    protected int alarmsChangedReceiver = 0;

    /**
     * The pages in tab order, so position i of the strip, the pager and the dialog container all
     * mean adapter2[i]. The pager and the back stack code cast each page to Fragment.
     */
    protected TabPage[] adapter2;

    private FloatingActionMenu floatingMenu;

    /**
     * savedTitle holds the activity title that spinner mode replaced, savedSubtitle the holder's
     * subtitle. Both fields stay null until onCreateView saves something.
     */
    private CharSequence savedTitle = null, savedSubtitle = null;
    /**
     * -1 marks an elevation that was never read, and onDestroyView restores the elevation only
     * when the value is something else.
     */
    private float savedElevation = -1;

    /**
     * The varargs array is kept as given, so a caller that passes an array shares it with this
     * screen.
     */
    public NavigationTabFragment(TabPage... pages) {
        super();
        this.adapter2 = pages;
    }

    /**
     * The mode comes from the type alone: subclasses that implement NavigationSpinner.ActionType
     * get the spinner title and spinner host handling.
     */
    private boolean isSpinnerMode() {
        return this instanceof NavigationSpinner.ActionType;
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // When the menu closes, the current page's animation is applied to it again, the same call
        // that selecting its tab makes.
        if (!opened) {
            adapter2[alarmsChangedReceiver].setTabAnimation(floatingMenu);
        }
    }
	
	/**
	 * Swaps a fresh instance of the same subclass into fragment_container, keeping the selected
	 * tab. Nothing happens when the fragment is detached, and any failure, such as a subclass that
	 * cannot be built by reflection, is swallowed.
	 */
	public void loadContent() {
        try {
            FragmentManager fragmentManager = getActivityFragmentManager();
            if (fragmentManager != null) {
                NavigationTabFragment tab = getClass().newInstance();
                tab.alarmsChangedReceiver = alarmsChangedReceiver;
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, tab)
                        .commit();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseView();

        // savedTitle is non-null only when spinner mode replaced the title in onCreateView, so
        // other screens leave the title untouched.
        if (getActivity() != null && savedTitle != null) setTitle(getActivity(), savedTitle.toString());
        if (getSpinnerHolder() != null) {
            if (savedSubtitle != null) getSpinnerHolder().setSubtitle(savedSubtitle);
            if (savedElevation != -1) getSpinnerHolder().setElevation(savedElevation);
        }

        // Unregistered here because onCreateView registers again each time its view is built.
        if (getActivityFragmentManager() != null) getActivityFragmentManager().removeOnBackStackChangedListener(this);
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
     * Returns null whenever the fragment is not attached to an activity, which is why callers
     * check it before use.
     */
    public FragmentManager getActivityFragmentManager() { return (getActivity() != null && getActivity().getSupportFragmentManager() != null ? getActivity().getSupportFragmentManager() : null); }

    /**
     * Default spinner title; spinner mode uses it for the toolbar title, the holder's subtitle and
     * tabs that have no title resource.
     */
    public String getSpinnerTitle() { return null; }

    @Override
    public String getToolbarTitle() {
        if (isSpinnerMode()) return getSpinnerTitle();
        // While the activity has back stack entries, the title names the tab and the fragment on
        // top. For example, a tab titled Alarms under a TitledFragment titled Edit gives "Alarms
        // »  Edit". Without a tab title resource, only the fragment title is used.
        if (getActivityFragmentManager() != null && getActivityFragmentManager().getBackStackEntryCount() > 0) {
            Fragment child = ViewUtils.findFragmentBeforeDrawer(getActivityFragmentManager(), this);
            if (child == null) child = ViewUtils.findLastFragment(getActivityFragmentManager());
            if (child != null && child instanceof TitledFragment) {
                TitledFragment tab = (TitledFragment) child;
                if (!TextUtils.isEmpty(tab.getFragmentTitle())) {
                    if (getContext() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) return getContext().getString(adapter2[alarmsChangedReceiver].getTabTitleRes()) + "  \u00bb  " + tab.getFragmentTitle();
                    else return tab.getFragmentTitle();
                }
            }
        }
        // Falls back to the selected tab's title, or null when the fragment is detached or the tab
        // has no title resource.
        if (getContext() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) return getContext().getString(adapter2[alarmsChangedReceiver].getTabTitleRes());
        return null;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** The tab screen as a dialog's content; the screen is added without a view of its own. */
    public View getDialogContent() {
        return createContentView(LayoutInflater.from(getHostActivity()), null, null);
    }

    /**
     * The dialog form: the tab strip over the container, where the pages' own views stand (a
     * dialog holds no pager of fragments) and the selected tab's shows.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The dialog form hides its floating menu at once and registers no click or back stack
        // listeners.
        View view = inflater.inflate(R.layout.navigation_tab_fragment, group, false);
        ((FloatingActionMenu) view.findViewById(R.id.fam)).hideMenuButton(false);
        final FrameLayout pages = view.findViewById(R.id.navigation_tab_fragment_container);
        TabLayout strip = view.findViewById(R.id.navigation_tab_tab_layout);
        for (TabPage page : adapter2)
            pages.addView(pageContent(page, inflater, pages, bundle));
        // Saved first because adding the first tab fires onTabSelected with position 0, which
        // overwrites alarmsChangedReceiver.
        int current = alarmsChangedReceiver;
        strip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                alarmsChangedReceiver = tab.getPosition();
                for (int i = 0; i < pages.getChildCount(); i++)
                    pages.getChildAt(i).setVisibility(i == alarmsChangedReceiver ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // The first tab is selected as it is added, which shows its page.
        addTabs(strip);
        // Worked through with current 2: addTabs sets the index to 0 and shows child 0, then this
        // select sets it to 2 and leaves only child 2 visible. With current 0, the tab is already
        // selected, so reselect does nothing and page 0 stays visible.
        strip.getTabAt(current).select();
        return view;
    }

    /** One page's view for the dialog form, so each tab index keeps a child of its own. */
    private View pageContent(TabPage page, LayoutInflater inflater, ViewGroup pages, Bundle bundle) {
        // Nested tab screens and AlarmsFragment build their own dialog form. Any other page must
        // be a Fragment whose onCreateView is called directly.
        if (page instanceof AlarmsFragment) return ((AlarmsFragment) page).createContentView(inflater, pages, bundle);
        if (page instanceof NavigationTabFragment) return ((NavigationTabFragment) page).createContentView(inflater, pages, bundle);
        View view = ((Fragment) page).onCreateView(inflater, pages, bundle);
        // A blank view stands in for a page with no view, so the container holds one child per
        // page and the visibility loop maps position i to child i.
        return view != null ? view : new View(inflater.getContext());
    }

    /** A tab for each page, with its title (unless hidden) and icon. */
    private void addTabs(TabLayout strip) {
        for (TabPage tabInfo : adapter2) {
            TabLayout.Tab tab = strip.newTab();
            // A tab gets text only when its title is not hidden and a resource is set. An icon
            // resource of 0 leaves the tab without an icon.
            if (!tabInfo.isTitleHidden() && tabInfo.getTabTitleRes() != 0)
                tab.setText(tabInfo.getTabTitleRes());
            if (tabInfo.getTabIconRes() != 0)
                tab.setIcon(tabInfo.getTabIconRes());
            strip.addTab(tab);
        }
    }

    /** The dialog form's view is going away. */
    public void releaseView() {
    }

    /** The dialog form is closed: the screen leaves its fragment manager. */
    public void dismissDialogState() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Added without a container, the screen shows as a dialog (getDialogContent).
        if (container == null) return null;
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.navigation_tab_fragment, container, false);

        // Set only in the fragment form. onMenuToggle and onClick use this field, so they rely on
        // the view having been built here.
        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam);
        floatingMenu.setOnMenuButtonClickListener(this);
        floatingMenu.setOnMenuToggleListener(this);

        // Spinner title
        if (isSpinnerMode()) {
            // The activity title becomes the selected tab's title. The old title is saved only
            // when it differs, so a matching title is never restored over.
            if (getActivity() != null && adapter2[alarmsChangedReceiver].getTabTitleRes() != 0) {
                String name = getActivity().getString(adapter2[alarmsChangedReceiver].getTabTitleRes());
                if (!name.equals(getTitle())) {
                    savedTitle = getTitle();
                    setTitle(getActivity(), name);
                }
            }
            NavigationSpinner.setSpinnerHost(getActivity(), (NavigationSpinner.ActionType) this);
        }

        if (getSpinnerHolder() != null) {
            // The holder's elevation and subtitle are read before they change so that
            // onDestroyView can restore them. The elevation stays 0 while this screen shows.
            savedElevation = getSpinnerHolder().getElevation();
            savedSubtitle = getSpinnerHolder().getSubtitle();
            getSpinnerHolder().setElevation(0f);
            if (isSpinnerMode()) {
                getSpinnerHolder().setSubtitle(getSpinnerTitle());
            } else if (adapter2[alarmsChangedReceiver].getTabTitleRes() != 0)
                getSpinnerHolder().setSubtitle(adapter2[alarmsChangedReceiver].getTabTitleRes());
        }

        // The menu button is shown only for pages whose getTabCountEnabled is true, and their
        // animation delay and animation are set up first.
        if (adapter2[alarmsChangedReceiver].getTabCountEnabled()) {
            floatingMenu.setAnimationDelayPerItem(adapter2[alarmsChangedReceiver].getAnimationDelay());
            adapter2[alarmsChangedReceiver].setTabAnimation(floatingMenu);
            floatingMenu.showMenuButton(false);
        } else floatingMenu.hideMenuButton(false);

        tabLayout = (NavigationTabTabLayout) rootView.findViewById(R.id.navigation_tab_tab_layout);
        // Tabs are added before the selection listener is attached, so the first tab's automatic
        // selection does not run onTabSelected here.
        addTabs(tabLayout);
        // 0 is TabLayout.GRAVITY_FILL, which spreads the tabs across the strip's width.
        tabLayout.setTabGravity(0);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#DEFFFFFF"));

        // Set adapter for viewPager
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() { return adapter2.length; }

            @Override
            public Fragment getItem(int position) { return (Fragment) adapter2[position]; }
        };

        viewPager = (NavigationTabViewPager) rootView.findViewById(R.id.navigation_tab_view_pager);
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, and the tab listener below then moves the
        // pager, so both paths end in onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tab unselected
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Page callbacks reach only pages the child manager has added, and any error
                    // they raise is swallowed. The button is hidden on every tab change, and
                    // onTabSelected shows it again only for pages that use it.
                    if (((Fragment) adapter2[tab.getPosition()]).isAdded())
                        adapter2[tab.getPosition()].onPageUnselected();
                } catch (Throwable e) {
                    //ignore
                }
                floatingMenu.hideMenuButton(true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                alarmsChangedReceiver = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

                // In spinner mode, a tab change renames the activity. Other modes show the tab
                // title as the holder's subtitle, falling back to the app name.
                if (isSpinnerMode() && getSpinnerHolder() != null && getActivity() != null) {
                    if (adapter2[tab.getPosition()].getTabTitleRes() != 0)
                        setTitle(getActivity(), adapter2[tab.getPosition()].getTabTitleRes());
                    else
                        setTitle(getActivity(), getSpinnerTitle());
                }
                if (getSpinnerHolder() != null && !isSpinnerMode()) {
                    if (adapter2[tab.getPosition()].getTabTitleRes() != 0)
                        getSpinnerHolder().setSubtitle(adapter2[tab.getPosition()].getTabTitleRes());
                    else
                        getSpinnerHolder().setSubtitle(R.string.app_name);
                }
                try {
                    if (((Fragment) adapter2[tab.getPosition()]).isAdded())
                        adapter2[tab.getPosition()].onPageSelected();
                } catch (Throwable e) {
                    //ignore
                }
                if (adapter2[tab.getPosition()].getTabCountEnabled()) {
                    floatingMenu.setAnimationDelayPerItem(adapter2[tab.getPosition()].getAnimationDelay());
                    adapter2[tab.getPosition()].setTabAnimation(floatingMenu);
                    floatingMenu.showMenuButton(true);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tab reselected.
            }
        });
        // Registered only in this form, after viewPager and tabLayout are set, so
        // onBackStackChanged can use them.
        if (getActivityFragmentManager() != null) getActivityFragmentManager().addOnBackStackChangedListener(this);
        // The pager starts at page 0, so only a nonzero index needs a move here. A failure leaves
        // the screen on page 0.
        if (alarmsChangedReceiver > 0) try {
            viewPager.setCurrentItem(alarmsChangedReceiver);
        } catch (Throwable e) {
            //ignore
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSpinnerMode()) NavigationSpinner.hideSpinner();
    }

    @Override
    public void onBackStackChanged() {
        // Paging, tab switching and the spinner are disabled while any back stack entry exists,
        // and the current page is told through setBackStackActive.
        if (getActivityFragmentManager() == null) return;
             boolean hasBackStack = getActivityFragmentManager().getBackStackEntryCount() > 0;
        viewPager.setDisabled(hasBackStack);
        tabLayout.setDisabled(hasBackStack);

        int current = this.alarmsChangedReceiver;
        if (adapter2 != null && adapter2.length >= current && adapter2[current] != null)
            adapter2[current].setBackStackActive(hasBackStack);

        if (isSpinnerMode()) NavigationSpinner.setSpinnerEnabled(getActivity(), !hasBackStack);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The current tab is skipped only while a back stack exists, so it keeps its color
            // while the others are tinted. For example, with three tabs, current index 1 and one
            // entry, tabs 0 and 2 are tinted. An empty stack clears the filter on every icon.
            if (i == this.alarmsChangedReceiver && hasBackStack) continue;

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getIcon() == null) continue;
            if (hasBackStack && getActivity() != null) tab.getIcon().setColorFilter(ContextResources.getColor(getActivity(), R.color.transparent_white), PorterDuff.Mode.SRC_IN);
            else tab.getIcon().setColorFilter(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The current page reacts to the click first, and then the menu opens or closes with
        // animation, which calls onMenuToggle.
        adapter2[alarmsChangedReceiver].onMenuButtonClick(floatingMenu);
        floatingMenu.toggle(true);
    }
}
