// Stand-in for the BarChart view of the me.ithebk.barchart library (not served by any registry).
// A row of bars: each added BarChartModel is one column whose coloured bar, labelled with its text,
// rises from the bottom to the text's height plus value/max of the height left, so every label
// fits. A tap on a bar reports its model.
package me.ithebk.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BarChart extends LinearLayout {
    private int barMaxValue;
    private OnBarClickListener onBarClickListener;

    public interface OnBarClickListener {
        void onBarClick(BarChartModel barChartModel);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With wrap_content the columns would have no height to share out.
        setMinimumHeight((int) (100 * context.getResources().getDisplayMetrics().density));
    }

    public void setBarMaxValue(int barMaxValue) {
        this.barMaxValue = barMaxValue;
    }

    public void setOnBarClickListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    public void addBar(List<BarChartModel> barChartModelList) {
        for (BarChartModel barChartModel : barChartModelList) {
            addBar(barChartModel);
        }
    }

    public void addBar(final BarChartModel barChartModel) {
        // A column whose weights split the height its label leaves into empty space (max - value) and
        // the bar (value).
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.BOTTOM);
        column.setWeightSum(Math.max(barMaxValue, barChartModel.getBarValue()));
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        columnParams.setMargins(margin, 0, margin, 0);

        TextView bar = new TextView(getContext());
        bar.setBackgroundColor(barChartModel.getBarColor());
        bar.setText(barChartModel.getBarText());
        bar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        bar.setTag(barChartModel.getBarTag());
        bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBarClickListener != null)
                    onBarClickListener.onBarClick(barChartModel);
            }
        });
        column.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, barChartModel.getBarValue()));
        addView(column, columnParams);
    }
}
