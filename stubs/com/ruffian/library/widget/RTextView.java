package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for RWidgetHelper's RTextView, which no registry serves: a plain TextView with the
 * constructors that layout inflation calls; the library's shape and colour attributes are not kept.
 */
public class RTextView extends TextView {

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
