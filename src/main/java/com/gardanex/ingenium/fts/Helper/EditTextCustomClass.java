package com.gardanex.ingenium.fts.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.gardanex.ingenium.fts.R;

/**
 * EditText with an error flag. Callers set it and call refreshDrawableState(); the flag then shows
 * as the state_error drawable state, which edit_text_background draws red.
 */
public class EditTextCustomClass extends AppCompatEditText {

    private static final int[] STATE_ERROR = {R.attr.state_error};

    boolean haveError;

    public EditTextCustomClass(Context context) {
        this(context, null);
    }

    public EditTextCustomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default background is used only when the layout sets none.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundResource(R.drawable.edit_text_background);
        }
    }

    public boolean isHaveError() {
        return haveError;
    }

    public void setHaveError(boolean haveError) {
        this.haveError = haveError;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (haveError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }
        return drawableState;
    }
}
