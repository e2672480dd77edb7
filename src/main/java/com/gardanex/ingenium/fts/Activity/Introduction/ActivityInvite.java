/*
 * Builds one tappable row per phone number in the device's contacts, sorted by display name. Each
 * tap opens a messaging app with the invite text filled in. onCreate reads the contacts provider
 * once, and addRow inflates and appends each row, so a contact with several numbers gets one row
 * per number.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.fts.R;

/**
 * The drawer's Invite, opened once READ_CONTACTS is granted: the phone's contacts, each of which
 * sends the invite text by SMS.
 */
public class ActivityInvite extends BaseActivity {

    LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The titled list of the attendance screens.
        setContentView(R.layout.activity_attendance);
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("invite"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_list = findViewById(R.id.ll_list);
        // The projection order fixes the column indices read below: 0 is the name and 1 is the
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // Every result becomes a view in a plain LinearLayout with no recycling, so the whole
        // address book is built here in onCreate.
        while (cursor.moveToNext()) {
            addRow(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
    }

    /**
     * A contact's row, name over number; it sends the invite by SMS to that number.
     */
    public void addRow(String name, final String number) {
        // Passing ll_list with attachToRoot false gives the row the parent's layout params without
        // adding it. The addView call at the end does that.
        View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, ll_list, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(number);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI is handled by messaging apps, and the number is
                // used exactly as stored in the contact.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                // Only pre-fills the message; the user still sends it from the messaging app.
                sms.putExtra("sms_body", getTextOfKey("invite_text"));
                startActivity(sms);
            }
        });
        ll_list.addView(row);
    }
}
