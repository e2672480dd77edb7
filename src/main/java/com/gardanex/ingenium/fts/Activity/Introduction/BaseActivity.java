package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.R;

/**
 * Base of every screen. UI texts are string resources named by their key, colours come from the
 * theme attributes, and the app settings from R.string. BaseFragment uses the same static lookups.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
    }

    public String getTextOfKey(String key) {
        return getTextOfKey(this, key);
    }

    public int getAccentColor() {
        return getThemeColor(this, R.attr.accentColor);
    }

    public int getVariantThreeColor() {
        return getThemeColor(this, R.attr.variantThreeColor);
    }

    public String getRootUrl() {
        return getString(R.string.root_url);
    }

    public String getClientId() {
        return getString(R.string.client_id);
    }

    public String getProductionOrDevelopment() {
        return getString(R.string.production_or_development);
    }

    /** Shows text under the field and marks it red, or clears the error when text is null; true on error. */
    public boolean setError(EditTextCustomClass editText, TextView textViewHint, TextView textViewError, String text) {
        editText.setHaveError(text != null);
        textViewHint.setTextColor(getResources().getColor(text != null ? R.color.red : R.color.thirty_eight_percent_black));
        textViewError.setText(text);
        textViewError.setVisibility(text != null ? View.VISIBLE : View.GONE);
        editText.refreshDrawableState();
        return text != null;
    }

    /**
     * The string resource named key. A key with no such resource comes back as it is, so a key
     * built at run time never throws.
     */
    public static String getTextOfKey(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            // A key that is a Java keyword, like "class", is stored with a trailing "_".
            id = context.getResources().getIdentifier(key + "_", "string", context.getPackageName());
        }
        if (id == 0) {
            return key;
        }
        return context.getString(id);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
