package cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

import chart.ChartCard;
import chart.ChartProvider;

/**
 * The dashboard's list of chart cards: each chart in a ChartCard of the given content and header
 * layouts (0 for the plain header), shown in a card view.
 */
public class CardAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChartCard> cards = new ArrayList<>();
    private boolean chartOption = true;

    public CardAdapter(Context context) {
        this.context = context;
    }

    public void addCard(int layout, int headerLayout, ChartProvider chart) {
        ChartCard card = new ChartCard(context, layout, chart).create(headerLayout);
        card.setShowSubtitle(chartOption);
        cards.add(card);
    }

    public void clear() {
        cards.clear();
        notifyDataSetChanged();
    }

    /** The cards show the charts' summaries (min, average, max) under their titles, or not. */
    public void setChartOption(Boolean enabled) {
        chartOption = enabled;
        for (ChartCard card : cards) {
            card.setShowSubtitle(enabled);
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public ChartCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewNative view = convertView instanceof CardViewNative ? (CardViewNative) convertView
                : new CardViewNative(context);
        view.setCard(cards.get(position));
        return view;
    }
}
