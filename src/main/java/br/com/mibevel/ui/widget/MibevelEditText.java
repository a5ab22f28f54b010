/*
 * Uses the configured accent color as the text selection highlight, but only when inflated through
 * the two-argument constructor and only when the accent is nonzero. The other constructors keep
 * the theme highlight.
 */
package br.com.mibevel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.mibevel.ui.MibevelConfig;

public class MibevelEditText extends EditText {

    private MibevelConfig mibevelConfig = MibevelConfig.getInstance();

    public MibevelEditText(Context context) {
        super(context);
    }

    public MibevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mibevelConfig.getColorAccent() != 0) {
            setHighlightColor(mibevelConfig.getColorAccent());
        }
    }

    public MibevelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
