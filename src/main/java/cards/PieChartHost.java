package cards;

import android.view.View;

import chart.ChartProvider;

/**
 * A chart card's chart under the names the pie chart gives it: the card's chart view is attached,
 * and each bind of the card shows it, which reads its data again.
 */
public interface PieChartHost extends ChartProvider {

    void attachView(View view);

    void onVisibilityChanged(boolean visible);

    void onDetached();

    void openFullscreen();

    @Override
    default void setChartView(View view) {
        attachView(view);
    }

    @Override
    default void setAnimated(Boolean animated) {
        onVisibilityChanged(true);
    }

    @Override
    default void toggleMaximize() {
        openFullscreen();
    }
}
