package cards;

import android.view.View;

import chart.ChartProvider;

/**
 * A chart card's chart under the names the bar chart gives it: the card's chart view binds it, and
 * each bind of the card draws it with its data read again (the chart animates only its first draw).
 */
public interface SummaryChart extends ChartProvider {

    void bindView(View view);

    void update(boolean refresh);

    void destroy();

    void openFullscreen();

    @Override
    default void setChartView(View view) {
        bindView(view);
    }

    @Override
    default void setAnimated(Boolean animated) {
        update(true);
    }

    @Override
    default void toggleMaximize() {
        openFullscreen();
    }
}
