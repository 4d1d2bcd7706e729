package com.garrilin.streannott.util.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A TextInputLayout whose error shows only in the error text: the field's own background is not tinted by it
 * and is back to normal once the error is cleared.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(@Nullable CharSequence error) {
        // Order matters: super applies the error tint to the field's background, so the tint can
        // only be cleared after it.
        super.setError(error);
        clearEditTextTint();
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // TextInputLayout's constructor can already call this, so clearEditTextTint must not use
        // fields of this class.
        super.setErrorEnabled(enabled);
        clearEditTextTint();
    }

    private void clearEditTextTint() {
        EditText editText = getEditText();
        // With no field yet, e.g. before the EditText child is added, there is nothing to clear.
        if (editText == null) {
            return;
        }
        Drawable background = editText.getBackground();
        if (background != null) {
            background.clearColorFilter();
        }
    }
}
