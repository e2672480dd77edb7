/*
 * Uploads one picked file to the chosen batches. onCreate reads the stored ids, builds the
 * progress dialog and starts a batch request that adds one check box per batch. onClick sends the
 * choose button to the system picker and the send button to send. onActivityResult keeps the
 * picked uri and its display name in fields. send later reads them, checks them with the typed
 * name and the ticked batches, then encodes and posts the file. On success, the sent attachments
 * list is reopened.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a photo or file: "Choose a file" opens the system picker, the user names the file, it is
 * sent to the ticked batches, then the sent attachments are listed again.
 */
public class ActivityAttachment extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult, so results of other requests are ignored.
     */
    static final int PICK_FILE = 1;
    TextView tv_file_name, tv_error_file, tv_error_attachment_name, tv_error_batch;
    EditText et_attachment_name;
    LinearLayout ll_batches;
    /**
     * Not cancelable, so it stays up for the whole upload. Both callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Null until a pick succeeds. send treats null as a missing file, and a later pick replaces
     * it.
     */
    Uri uri;
    String file_name, client_user_id, client_client_id;
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        apiService = new RetroClient().getApiService(this);
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getTextOfKey("sending"));
        progressDialog.setCancelable(false);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("send_photos_and_files"));
        TextView button_choose_file = findViewById(R.id.button_choose_file);
        button_choose_file.setText(getTextOfKey("choose_file"));
        button_choose_file.setOnClickListener(this);
        tv_file_name = findViewById(R.id.tv_file_name);
        et_attachment_name = findViewById(R.id.et_attachment_name);
        et_attachment_name.setHint(getTextOfKey("attachment_name"));
        TextView tv_batches = findViewById(R.id.tv_batches);
        tv_batches.setText(getTextOfKey("batches"));
        ll_batches = findViewById(R.id.ll_batches);
        tv_error_file = findViewById(R.id.tv_error_file);
        tv_error_attachment_name = findViewById(R.id.tv_error_attachment_name);
        tv_error_batch = findViewById(R.id.tv_error_batch);
        tv_error_file.setText(getTextOfKey("error_required"));
        tv_error_attachment_name.setText(getTextOfKey("error_required"));
        tv_error_batch.setText(getTextOfKey("error_required"));
        TextView button_send = findViewById(R.id.button_send);
        button_send.setText(getTextOfKey("send"));
        button_send.setOnClickListener(this);

        // One check box a batch, the batch's map as its tag.
        apiService.getAllBatchesOfTeacherAdmin(client_client_id, sp.getString("isAdmin", "isAdmin"), client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                for (Map map : response.body().getResult()) {
                    CheckBox checkBox = new CheckBox(ActivityAttachment.this);
                    checkBox.setText((String) map.get("batch_name"));
                    // send casts every child of ll_batches to CheckBox and reads client_batch_id
                    // from this tag, so the layout must hold nothing else.
                    checkBox.setTag(map);
                    ll_batches.addView(checkBox);
                }
            }

            // With no boxes, send always shows the batch error.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_choose_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // Limits the picker to items that can be opened as a stream, which send needs to read
            // the bytes.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE);
        } else if (v.getId() == R.id.button_send) {
            send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns here and keeps the earlier file, if there is one.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        uri = data.getData();
        // Fallback for when the provider gives no display name.
        file_name = uri.getLastPathSegment();
        // Only DISPLAY_NAME is asked for, so it is column 0 below.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                file_name = cursor.getString(0);
            cursor.close();
        }
        tv_file_name.setText(file_name);
    }

    /**
     * Marks every missing part "required" at once; with none missing sends the file's bytes as
     * Base64 text, typed "image" or "file" (ActivityShowAttachment opens a "file" in a document
     * viewer).
     */
    public void send() {
        String attachment_name = et_attachment_name.getText().toString();
        ArrayList<String> batch_array = new ArrayList<>();
        // Each ticked batch gives its id as Double text, such as "5.0". With 5 and 7 ticked, the
        // list prints as "[5.0, 7.0]".
        for (int i = 0; i < ll_batches.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) ll_batches.getChildAt(i);
            if (checkBox.isChecked())
                batch_array.add(String.valueOf((Double) ((Map) checkBox.getTag()).get("client_batch_id")));
        }
        tv_error_file.setVisibility(uri == null ? View.VISIBLE : View.GONE);
        tv_error_attachment_name.setVisibility(TextUtils.isEmpty(attachment_name) ? View.VISIBLE : View.GONE);
        tv_error_batch.setVisibility(batch_array.isEmpty() ? View.VISIBLE : View.GONE);
        if (uri == null || TextUtils.isEmpty(attachment_name) || batch_array.isEmpty())
            return;

        String file;
        // try-with-resources closes the stream on both paths.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            // The whole file sits in memory twice, as bytes and as text. Base64 turns each 3 bytes
            // into 4 characters, so 9,000 bytes become 12,000 characters, and NO_WRAP keeps line
            // breaks out.
            file = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A read error ends the send before the dialog is shown, with no message to the user.
            return;
        }
        // The provider's type comes first and a guess from the name second. "photo.png" guesses
        // "image/png" and sends "image", "notes.pdf" gives "file", and an unknown type also gives
        // "file".
        String mime = getContentResolver().getType(uri);
        if (mime == null)
            mime = URLConnection.guessContentTypeFromName(file_name);
        String type = mime != null && mime.startsWith("image/") ? "image" : "file";

        // Shown only after the checks and encoding, so it covers the network call alone.
        progressDialog.show();
        apiService.sendAttachment(attachment_name, type, file_name, file, batch_array.toString(), client_user_id, client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                progressDialog.dismiss();
                // Any other success value closes the dialog and keeps the inputs for another try.
                if (response.body().getSuccess() == 1) {
                    Toast.makeText(getApplicationContext(), getTextOfKey("attachment_sent"), Toast.LENGTH_SHORT).show();
                    // Closes an open sent list before opening a new one, so back does not land on
                    // the older list.
                    if (ActivitySentAttachments.fa != null)
                        ActivitySentAttachments.fa.finish();
                    finish();
                    startActivity(new Intent(ActivityAttachment.this, ActivitySentAttachments.class));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A failed call only closes the dialog; the inputs stay.
                progressDialog.dismiss();
            }
        });
    }
}
