package com.gardanex.ingenium.fts.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.fts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that writes the picked date as dd-MM-yyyy into the date TextView inside container:
 * mode "ActivitySend" fills tv_due_date_description (ActivitySend) or tv_due_date
 * (ActivitySendAssignment, ActivityAddOfflineAssignment), mode "ActivitySendAnalysisDate" fills
 * tv_analysis_date. The filled field loses its error mark and its label beside container
 * (tv_due_date_hint or tv_analysis_date_hint), where there is one, shows.
 */
public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    View container;
    String mode;

    public DialogDate(View container, String mode) {
        this.container = container;
        this.mode = mode;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());

        TextView textView;
        if (mode.equals("ActivitySendAnalysisDate")) {
            textView = container.findViewById(R.id.tv_analysis_date);
        } else {
            textView = container.findViewById(R.id.tv_due_date_description);
            if (textView == null) {
                textView = container.findViewById(R.id.tv_due_date);
            }
        }
        textView.setText(date);
        textView.setError(null);
        View hint = ((View) container.getParent()).findViewById(mode.equals("ActivitySendAnalysisDate") ? R.id.tv_analysis_date_hint : R.id.tv_due_date_hint);
        if (hint != null) hint.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }
}
