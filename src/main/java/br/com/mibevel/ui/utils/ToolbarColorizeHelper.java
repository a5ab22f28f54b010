package br.com.mibevel.ui.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

/**
 * Paints a toolbar's icons and texts in one colour.
 */
public class ToolbarColorizeHelper {

    /**
     * Colours the navigation and collapse buttons, the menu item icons, the overflow icon, the
     * title and the subtitle. Views added later (a menu inflated afterwards) need another call.
     */
    public static void colorizeToolbar(Toolbar toolbarView, int toolbarIconsColor, Activity activity) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.SRC_IN);

        for (int i = 0; i < toolbarView.getChildCount(); i++) {
            View child = toolbarView.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() != null) {
                ((ImageButton) child).getDrawable().mutate().setColorFilter(colorFilter);
            }
        }

        Menu menu = toolbarView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(colorFilter);
            }
        }

        Drawable overflowIcon = toolbarView.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.mutate().setColorFilter(colorFilter);
        }

        toolbarView.setTitleTextColor(toolbarIconsColor);
        toolbarView.setSubtitleTextColor(toolbarIconsColor);
    }
}
