package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for RWidgetHelper's REditText, which no registry serves: a plain EditText with the
 * constructors that layout inflation calls; the library's shape and colour attributes are not kept.
 */
public class REditText extends EditText {

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
