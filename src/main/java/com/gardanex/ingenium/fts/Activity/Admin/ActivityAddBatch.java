/*
 * Collects the first step of a new batch: a required name, an optional description and an optional
 * session end date picked in a date dialog. The constructor puts each new instance in the static
 * fa. The picked date is kept in a field until OK is pressed. OK checks the name and then hands
 * the three values to ActivitySelectClassAndSubject as string extras, together with fromHomepage
 * as this screen received it.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

import java.util.Calendar;

/**
 * Takes a new batch's name, description and session end date, then ActivitySelectClassAndSubject
 * takes its class and subjects and creates it.
 */
public class ActivityAddBatch extends BaseActivity implements View.OnClickListener {
    /**
     * Always the instance constructed last, because the constructor assigns it.
     */
    public static Activity fa;
    EditText et_batch_name, et_batch_description;
    TextView tv_session_end_date;
    /**
     * Epoch seconds as text, the form the batch details read back; null until a date is picked.
     */
    String batch_session_end_date;

    public ActivityAddBatch() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch_form);

        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("add_batch"));
        // The back arrow, the date text and the OK button share this activity as their one
        // listener, and onClick tells them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        et_batch_name.setHint(getTextOfKey("batch_name"));
        et_batch_description = (EditText) findViewById(R.id.et_batch_description);
        et_batch_description.setHint(getTextOfKey("description"));
        tv_session_end_date = (TextView) findViewById(R.id.tv_session_end_date);
        tv_session_end_date.setHint(getTextOfKey("session_ends_on"));
        tv_session_end_date.setOnClickListener(this);
        Button button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setText(getTextOfKey("next"));
        button_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_session_end_date:
                // The dialog opens on today's date each time, not on a date picked before.
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // A new Calendar starts at the current moment, and set changes only the
                        // year, month and day, so the stored value keeps the clock time of the
                        // tap. For example, picking 31 Mar at 14:05 stores 31 Mar 14:05 in the
                        // default time zone. The picker's month is 0-based like Calendar's, so it
                        // passes through unchanged.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        // Integer division truncates to whole seconds, so 1700000000123 ms is
                        // stored as "1700000000".
                        batch_session_end_date = String.valueOf(calendar.getTimeInMillis() / 1000);
                        tv_session_end_date.setText(DateFormat.format("dd MMM yyyy", calendar));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.button_ok:
                // Only the name is required.
                if (et_batch_name.getText().toString().trim().isEmpty()) {
                    et_batch_name.setError(getTextOfKey("error_required"));
                    return;
                }
                // The trimmed name is the one sent. The description may be empty, and the end date
                // is still null if no date was picked, so the next screen reads a null extra.
                Intent intent = new Intent(this, ActivitySelectClassAndSubject.class);
                intent.putExtra("fromWhere", "ActivityAddBatch");
                // Relayed unchanged, so it is null when the caller set no fromHomepage.
                intent.putExtra("fromHomepage", getIntent().getStringExtra("fromHomepage"));
                intent.putExtra("batch_name", et_batch_name.getText().toString().trim());
                intent.putExtra("batch_description", et_batch_description.getText().toString().trim());
                intent.putExtra("batch_session_end_date", batch_session_end_date);
                startActivity(intent);
                break;
        }
    }
}
