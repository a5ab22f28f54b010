/*
 * Gives each toolbar, whichever constructor built it, the configured navigation header background
 * color. Unlike the other widgets there is no zero check, so a value of 0 is applied too, giving a
 * transparent background.
 */
package br.com.mibevel.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import br.com.mibevel.ui.MibevelConfig;

public class MibevelToolBar extends Toolbar {

    public MibevelToolBar(Context context) {
        super(context);
        setMainColor();

    }

    public MibevelToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMainColor();
    }

    public MibevelToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMainColor();

    }

    private void setMainColor() {
        this.setBackgroundColor(MibevelConfig.getOurInstance().getColorNavigationHeaderBackground());
    }

}
