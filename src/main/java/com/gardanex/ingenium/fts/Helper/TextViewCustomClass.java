package com.gardanex.ingenium.fts.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardanex.ingenium.fts.R;

/**
 * TextView used as a picker field, with the same error state as EditTextCustomClass.
 */
public class TextViewCustomClass extends AppCompatTextView {

    private static final int[] STATE_ERROR = {R.attr.state_error};

    boolean haveError;

    public TextViewCustomClass(Context context) {
        this(context, null);
    }

    public TextViewCustomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default background is used only when the layout sets none.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundResource(R.drawable.edit_text_background);
        }
    }

    public void setHaveError(Boolean haveError) {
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
