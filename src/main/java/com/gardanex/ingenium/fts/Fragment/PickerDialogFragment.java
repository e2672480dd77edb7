/*
 * Shows a TimePickerDialog as a duration picker, stores the picked time as milliseconds and
 * notifies the host activity when it is ActivitySend or ActivitySendAssignment.
 */
package com.gardanex.ingenium.fts.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySendAssignment;

/**
 * Duration picker: hours and minutes on a 24 hour picker. After a pick the host screen reads
 * getSelectedTime() in its setDuration().
 */
public class PickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Null until the user confirms a time.
     */
    Long selectedTime;

    public PickerDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker opens at 1:00 in 24 hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, 1, 0, true);
        timePickerDialog.setTitle(BaseActivity.getTextOfKey(getActivity(), "duration"));
        return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Example: 1 hour 30 minutes gives (3600 + 1800) × 1000 = 5,400,000 ms; the long literals
        // keep the whole sum in long arithmetic.
        selectedTime = (hourOfDay * 3600L + minute * 60L) * 1000L;
        // Any other host gets no callback and has to read getSelectedTime() by itself.
        if (getActivity() instanceof ActivitySend) {
            ((ActivitySend) getActivity()).setDuration();
        } else if (getActivity() instanceof ActivitySendAssignment) {
            ((ActivitySendAssignment) getActivity()).setDuration();
        }
    }

    /**
     * The picked duration in milliseconds.
     */
    public Long getSelectedTime() {
        return selectedTime;
    }
}
