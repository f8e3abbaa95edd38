/*
 * Presents watch-face filtering as a non-cancelable dialog with two multi-choice tabs: one over a
 * fixed list of feature options, and one over languages read from Realm. Both tabs are backed by
 * one shared FilterModel. Each tab pulls its labels and initial selection from the model whenever
 * its view is built, and writes every change straight back into the model's index arrays. Only the
 * OK button calls persistSelection, and Clear resets the shown tab through the same callback path.
 * The model also converts between list positions and string keys: options by fixed key, languages
 * by language code.
 */
package cz.fendezo.mibandtools.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import utils.ListUtils;

import dialog.DialogAction;
import dialog.DialogBuilder;

import app.AlarmsFragment;
import ui.TabPage;

import settings.AppSettings;

import model.Language;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes a FilterModel
 * argument.
 */
@SuppressLint("ValidFragment")
public class WatchFaceFilterFragment extends NavigationTabFragment {

    /**
     * The same instance is handed to both tabs in the constructor, so the buttons, Clear and both
     * tab callbacks all read and write one shared state.
     */
    private final FilterModel filterModel;
    /**
     * Non-null only while a dialog built by showFilterDialog is held; releaseView dismisses it and
     * drops the reference.
     */
    private DialogBuilder dialog;

    public WatchFaceFilterFragment(FilterModel filterModel) {
        // Tab order matters: index 0 is the option filter and index 1 is the language filter,
        // which updateSelection relies on.
        super(new FilterDialog(filterModel), new LanguageFilterDialog(filterModel));
        this.filterModel = filterModel;
    }

    public void showFilterDialog() {
        // Auto-dismiss is off so that Clear can reset the list without closing the dialog; OK and
        // Cancel each call dismiss themselves.
        this.dialog = new DialogBuilder.Builder(getHostActivity())
                .setCustomView(getDialogContent(), false)
                .setAutoDismiss(false)
                .setCancelable(false)
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel)
                .setNeutralButton(R.string.clear)
                .setPositiveListener((d, c) -> onApply(d, c))
                .setNegativeListener((d, c) -> dismissDialog(d, c))
                .setNeutralListener((d, c) -> updateSelection(d, c))
                .setOnDismissListener(c -> onDismiss(c))
                .show();
    }

    private static void dismissDialog(DialogBuilder d, DialogAction c) {
        d.dismiss();
    }

    /**
     * The selection is persisted before dismissing, so the dismiss listener runs after
     * persistSelection has finished.
     */
    private void onApply(DialogBuilder d, DialogAction c) {
        this.filterModel.persistSelection();
        d.dismiss();
    }

    /**
     * Reached on every close path, whether through OK or Cancel, because both end in dismiss.
     */
    private void onDismiss(DialogInterface c) {
        dismissDialogState();
    }

    // Clears the selection of the currently shown tab.
    private void updateSelection(DialogBuilder d, DialogAction c) {
        // adapter2 holds the tab pages and alarmsChangedReceiver is the shown tab's position; the
        // null and length checks skip the reset when the tab array is missing or shorter than that
        // position.
        TabPage[] tabs = this.adapter2;
        if (tabs != null && tabs.length > this.alarmsChangedReceiver) {
            TabPage tab = tabs[this.alarmsChangedReceiver];
            if (tab instanceof MultiChoiceDialog) {
                ((MultiChoiceDialog) tab).callback.onSelected(new Integer[0]);
                // The callback first empties the model's array for this tab. The language tab then
                // shows keysToIndexes(null), which falls back to AppSettings' default languages.
                // For example, with defaults ["en"] and languages
                // [(Multilingual,null),(English,"en")], the list shows index 1 checked, while the
                // option tab shows nothing checked.
                if (this.alarmsChangedReceiver == 1) {
                    ((MultiChoiceDialog) tab).notifySelection(this.filterModel.keysToIndexes(null));
                } else {
                    ((MultiChoiceDialog) tab).notifySelection(new Integer[0]);
                }
            }
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Dismisses the dialog when the view goes away, so the dialog does not outlive the content
        // it was built for.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = super.createContentView(inflater, group, bundle);
        ((FrameLayout) view.findViewById(R.id.navigation_tab_fragment_container)).setBackgroundColor(-1);
        return view;
    }

    /**
     * Option tab: lists the fixed feature labels, starts from loadSavedSelection, and stores each
     * change with setSelectedIndexes.
     */
    public static class FilterDialog extends MultiChoiceDialog {

        public FilterDialog(FilterModel filterModel) {
            super(R.string.filter, R.drawable.ic_filter_outline_white_48dp,
                    () -> filterModel.getOptionLabels(),
                    () -> filterModel.loadSavedSelection(),
                    indexes -> filterModel.setSelectedIndexes(indexes));
        }

    }

    /**
     * Language tab: lists language labels, starts from getDefaultSelection, and stores each change
     * with setDefaultSelection.
     */
    public static class LanguageFilterDialog extends MultiChoiceDialog {

        public LanguageFilterDialog(FilterModel filterModel) {
            super(R.string.settings_language_title, R.drawable.ic_language_white_48dp,
                    () -> filterModel.getLabels(),
                    () -> filterModel.getDefaultSelection(),
                    indexes -> filterModel.setDefaultSelection(indexes));
        }

    }

    /**
     * A tab page that shows a multi-select list built by DialogBuilder and forwards every
     * selection change to its callback.
     */
    public static abstract class MultiChoiceDialog extends AlarmsFragment {

        /**
         * Stays null until createContentView runs, so notifySelection does nothing on a tab whose
         * view was never built.
         */
        protected DialogBuilder adapter;
        private ApiCallback labelsSupplier;
        private FilterSupplier selectedSupplier;
        private Callback callback;

        public MultiChoiceDialog(int titleRes, int iconRes, ApiCallback labelsSupplier,
                       FilterSupplier selectedSupplier, Callback callback) {
            super(titleRes, iconRes, false, false);
            this.labelsSupplier = labelsSupplier;
            this.selectedSupplier = selectedSupplier;
            this.callback = callback;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(container.getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            // Both suppliers are called on every view creation, so a rebuilt tab reflects the
            // model's current labels and selection rather than values captured at construction.
            this.adapter = new DialogBuilder.Builder(container.getContext())
                    .setItems(this.labelsSupplier.get())
                    .setAlwaysCallback()
                    .setOnSelected(this.selectedSupplier.get(), (d, i, t) -> onItemsSelected(d, i, t))
                    .build();
            View view = adapter.getView();
            // A View may have only one parent, and addView throws IllegalStateException otherwise,
            // so the list view is detached from any previous container first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layout.addView(view);
            return layout;
        }

        private boolean onItemsSelected(DialogBuilder d, Integer[] indexes, CharSequence[] labels) {
            this.callback.onSelected(indexes);
            return true;
        }

        /**
         * Changes only the checked items shown in the list; unlike a user tap, it does not invoke
         * the callback.
         */
        public void notifySelection(Integer[] indexes) {
            if (this.adapter != null) {
                this.adapter.setSelectedIndices(indexes);
            }
        }

        public interface FilterSupplier {

            Integer[] get();

        }

        public interface ApiCallback {

            CharSequence[] get();

        }

        public interface Callback {

            void onSelected(Integer[] indexes);

        }

    }

    /**
     * Holds two ordered lists of (label, key) pairs, and the positions in these lists are the
     * indexes the tabs exchange. Subclasses supply loading, defaults and persistence.
     */
    public static abstract class FilterModel {

        /**
         * Fourteen feature options built in a fixed order, so option indexes stay stable between
         * runs.
         */
        private List<Pair<CharSequence, String>> options = new ArrayList<>();
        /**
         * Filled from Realm in the constructor. A null key stands for the multilingual entry.
         */
        private List<Pair<CharSequence, String>> languages = new ArrayList<>();
        protected Integer[] defaultIndexes;

        protected Integer[] selectedIndexes;

        public FilterModel(Context context) {
            // Any Throwable is swallowed, so a failure leaves the lists partly filled and both
            // index arrays null.
            try {
                if (context == null) {
                    // A null context falls back to the application context, which supplies the
                    // label strings.
                    context = MiBandToolsApplication.getContext();
                }
                options.add(new Pair<>(context.getText(R.string.watchface_filter_digital), "digital"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_analog), "analog"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_steps), "steps"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_distance), "distance"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_weather), "weather"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_temperature), "temperature"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_battery), "battery"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_heartrate), "heartrate"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_24h), "24h"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_12h), "12h"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_minimalistic), "minimalistic"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_calories), "calories"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_seconds), "seconds"));
                options.add(new Pair<>(context.getText(R.string.watchface_filter_date), "date"));

                if (this.languages.isEmpty()) {
                    Realm realm = Realm.getDefaultInstance();
                    Iterator<RealmQuery<Language>> iterator = Language.getQueries(realm).iterator();
                    while (iterator.hasNext()) {
                        // distinct applies within each query only, so results from separate
                        // queries are added one after another.
                        for (Language language : iterator.next()
                                .distinct("lang")
                                .findAll()) {
                            // Labels come from Locale.getDisplayLanguage in the device's default
                            // locale, so the same code can read differently on another device.
                            CharSequence labelCharSequence = (language.getCode() == null
                                    ? context.getText(R.string.watchface_filter_language_multilingual)
                                    : (new Locale(language.getCode())).getDisplayLanguage());
                            this.languages.add(new Pair<>(labelCharSequence, language.getCode()));
                        }
                        // With sorting enabled, the whole list is re-sorted after each query, so
                        // the final order covers the entries from every query.
                        if (AppSettings.getInstance().getLanguageSorting() != 0) {
                            Collections.sort(this.languages, (p1, p2) -> {
                                return comparePairs(p1, p2);
                            });
                        }
                    }
                    realm.close();
                }
                // These abstract methods run from the superclass constructor, before any subclass
                // field initializers have executed.
                selectedIndexes = loadSavedSelection();
                defaultIndexes = getDefaultSelection();
            } catch (Throwable ignored) {
            }
        }

        /**
         * Orders entries with a null key first and the rest by label, using String.compareTo,
         * which is case-sensitive. For example, (Multilingual,null) against (English,"en") gives
         * -1.
         */
        private static int comparePairs(Pair p1, Pair p2) {
            if (p1.second == null && p2.second == null) {
                return 0;
            } else if (p1.second == null) {
                return -1;
            } else if (p2.second == null) {
                return 1;
            } else {
                return ((CharSequence) p1.first).toString().compareTo(((CharSequence) p2.first).toString());
            }
        }

        /**
         * Ignores the label. It is true when both keys are null or when they are equal strings.
         */
        private static boolean isSameString(String str, CharSequence label, String k) {
            return (str == null && k == null || str != null && str.equals(k));
        }

        /**
         * Same test as isSameString, used for language keys.
         */
        private static boolean isSameText(String str, CharSequence label, String k) {
            return (str == null && k == null || str != null && str.equals(k));
        }

        /**
         * Maps positions in the language list to codes and silently skips any that are out of
         * range. For example, [1,5] over [(Multilingual,null),(English,"en")] gives ["en"]. A null
         * element throws when unboxed.
         */
        public  List<String> indexesToKeys(Integer[] selectedIndexes) {
            if (selectedIndexes != null && selectedIndexes.length > 0) {
                List<String> list = new ArrayList<>();
                for (int index : selectedIndexes) {
                    if (index >= 0  && languages.size() > index) {
                        list.add(languages.get(index).second);
                    }
                }
                return list;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Labels are returned in list order, so positions line up with indexesToKeys and
         * keysToIndexes.
         */
        public  CharSequence[] getLabels() {
            List<CharSequence> labels = new ArrayList<>();
            for (Pair<CharSequence, String> entry : languages) {
                labels.add(entry.first);
            }
            return labels.toArray(new CharSequence[0]);
        }

        /**
         * A null or empty key list is replaced by the app's default languages. The result has one
         * entry per key, produced by ListUtils.indexOfMatch against the language pairs.
         */
        public  Integer[] keysToIndexes(List<String> keys) {
            if (keys == null || keys.isEmpty()) {
                keys = AppSettings.getInstance().getDefaultLanguages();
            }
            Integer[] selectedIndexes = new Integer[keys.size()];
            int index = 0;
            for (String key : keys) {
                selectedIndexes[index++] = ListUtils.indexOfMatch(languages, (label, k) -> isSameText(key, label, k));
            }
            return selectedIndexes;
        }

        public void setSelectedIndexes(Integer[] selectedIndexes) {
            this.selectedIndexes = selectedIndexes;
        }

        /**
         * Unlike keysToIndexes, a null or empty key list yields an empty array, not defaults.
         */
        public Integer[] keysToOptionIndexes(List<String> keys) {
            if (keys == null || keys.isEmpty()) {
                keys = Collections.emptyList();
            }
            Integer[] selectedIndexes = new Integer[keys.size()];
            int index = 0;

            for (String key : keys) {
                selectedIndexes[index++] = ListUtils.indexOfMatch(options, (label, k) -> isSameString(key, label, k));
            }
            return selectedIndexes;
        }

        /**
         * Mirrors indexesToKeys over the option list, with the same skipping of out-of-range
         * positions.
         */
        public List<String> indexesToOptionKeys(Integer[] indexes) {
            if (indexes != null && indexes.length > 0) {
                List<String> list = new ArrayList<>();
                for (Integer index : indexes) {
                    if (index >= 0 && options.size() > index) {
                        list.add(options.get(index).second);
                    }
                }
                return list;
            } else {
                return Collections.emptyList();
            }
        }

        public void setDefaultSelection(Integer[] indexes) {
            this.defaultIndexes = indexes;
        }

        public CharSequence[] getOptionLabels() {
            List<CharSequence> optionLabels = new ArrayList<>();
            for (Pair<CharSequence, String> entry : options) {
                optionLabels.add(entry.first);
            }
            return optionLabels.toArray(new CharSequence[0]);
        }

        /**
         * Feeds the option tab's initial selection and the constructor's selectedIndexes.
         */
        public abstract Integer[] loadSavedSelection();

        /**
         * Feeds the language tab's initial selection and the constructor's defaultIndexes.
         */
        public abstract Integer[] getDefaultSelection();

        /**
         * Called only from the OK button, before the dialog is dismissed.
         */
        public abstract void persistSelection();

    }

}
