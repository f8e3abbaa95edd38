package cz.fendezo.mibandtools.chart;

import cards.PieChartCard;
import chart.ChartProvider;
import data.HeartRateChartData;

/** A dashboard card's pie chart on the whole screen, for the time range of the "type" extra. */
public class HeartRatePieChartFullscreen extends HeartRateBarChartFullscreen {

    @Override
    protected ChartProvider createChart(HeartRateChartData data) {
        return new PieChartCard(data);
    }
}
