package chart;

import android.view.View;

/**
 * A chart that a ChartCard shows: the card hands it the chart view of its layout and its header
 * texts come from it; its menu maximizes it.
 */
public interface ChartProvider {

    void setChartView(View view);

    /** The card is bound: the chart draws its current data, animated on the first bind. */
    void setAnimated(Boolean animated);

    String getTitle();

    String getSubtitle();

    void toggleMaximize();
}
