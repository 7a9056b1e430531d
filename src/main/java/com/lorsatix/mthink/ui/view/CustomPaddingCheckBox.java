package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of a poll option row (ItemPollOptChoice); its padding comes from the layout.
 */
public class CustomPaddingCheckBox extends CheckBox {

    public CustomPaddingCheckBox(Context context) {
        super(context);
    }

    public CustomPaddingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPaddingCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
