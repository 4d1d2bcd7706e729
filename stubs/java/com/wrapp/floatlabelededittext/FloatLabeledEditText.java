package com.wrapp.floatlabelededittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in: FloatLabeledEditText (only on jcenter), the frame a layout puts around an EditText; the app only finds it by id. */
public class FloatLabeledEditText extends FrameLayout {

    /**
     * Unlike the library, this stub adds no floating hint label.
     */
    public FloatLabeledEditText(Context context) {
        super(context);
    }

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLabeledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
