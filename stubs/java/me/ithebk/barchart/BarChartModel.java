// Stand-in for the BarChartModel of the me.ithebk.barchart library (not served by any registry):
// one bar of a BarChart, with the members this app calls.
package me.ithebk.barchart;

public class BarChartModel {
    private int barValue;
    private int barColor;
    private String barText;
    private Object barTag;

    public int getBarValue() {
        return barValue;
    }

    public void setBarValue(int barValue) {
        this.barValue = barValue;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public String getBarText() {
        return barText;
    }

    public void setBarText(String barText) {
        this.barText = barText;
    }

    public Object getBarTag() {
        return barTag;
    }

    public void setBarTag(Object barTag) {
        this.barTag = barTag;
    }
}
