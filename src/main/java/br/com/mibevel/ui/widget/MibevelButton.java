/*
 * Applies colors from the shared MibevelConfig to a button once, while it is constructed. The
 * constructor that takes a type sets a flat background color, which replaces the whole background
 * drawable. The XML constructors read the type attribute and tint the existing background instead,
 * so its shape and states are kept. Nothing is read again after construction, so later config
 * changes do not reach buttons that already exist.
 */
package br.com.mibevel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;

/**
 * Button whose background follows colors from MibevelConfig, picked by a type: 0 uses the buy
 * color, 1 the primary color and 2 the cancel color. Any other value leaves the theme background.
 * A configured color of 0 counts as unset, so the default background is kept.
 */
public class MibevelButton extends AppCompatButton {

    /**
     * Assigned only from the XML type attribute. Buttons built in code keep 0 here, whatever type
     * argument they were given.
     */
    private int type = 0;
    /**
     * Fetched through getOurInstance() as a field initializer. It runs after super() returns and
     * before each constructor body, so the constructors can already use it.
     */
    private MibevelConfig mibevelConfig = MibevelConfig.getOurInstance();

    /**
     * No config color is applied, so the theme background stays.
     */
    public MibevelButton(Context context) {
        super(context);
    }

    public MibevelButton(Context context, int type){
        super(context);
        // The type parameter shadows the field. setBackgroundColor swaps in a solid color
        // drawable, so, for example, type 2 with a nonzero cancel color gives a flat rectangle
        // without the theme's shape or pressed states.
        switch (type) {
            case 0:
                if (mibevelConfig.getBuyButtonColor() != 0) {
                    setBackgroundColor(mibevelConfig.getBuyButtonColor());
                }
                break;
            case 1:
                if (mibevelConfig.getColorPrimary() != 0) {
                    setBackgroundColor(mibevelConfig.getColorPrimary());
                }
                break;
            case 2:
                if (mibevelConfig.getCancelButtonColor() != 0) {
                    setBackgroundColor(mibevelConfig.getCancelButtonColor());
                }
                break;
        }
    }

    public MibevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are resolved against the theme with no default style attribute or resource.
        // The array must be recycled, which is why the finally block is there.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MibevelButton, 0, 0);
        try {
            // A missing attribute yields 1, so an XML button without type gets the primary color
            // rather than the buy color that the field's initial 0 would pick.
            type = typedArray.getInteger(R.styleable.MibevelButton_type, 1);
        } finally {
            typedArray.recycle();
        }
        switch (type) {
            case 0:
                if (mibevelConfig.getBuyButtonColor() != 0) {
                    // Wrapping lets setTint work on older API levels. The wrapper may be a new
                    // object, so it is set back as the background for the tint to show.
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getBuyButtonColor());
                    // setBackground exists from API 16; earlier levels need the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;
            case 1:
                if (mibevelConfig.getColorPrimary() != 0) {
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getColorPrimary());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;
            case 2:
                if (mibevelConfig.getCancelButtonColor() != 0) {
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getCancelButtonColor());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;
        }
    }

    public MibevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same flow as the two-argument constructor. defStyleAttr is passed only to the
        // superclass, and the attribute lookup here still uses 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MibevelButton, 0, 0);
        try {
            type = typedArray.getInteger(R.styleable.MibevelButton_type, 1);
        } finally {
            typedArray.recycle();
        }

        switch (type) {
            case 0:
                if (mibevelConfig.getBuyButtonColor() != 0) {
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getBuyButtonColor());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;

            case 1:
                if (mibevelConfig.getColorPrimary() != 0) {
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getColorPrimary());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;
            case 2:
                if (mibevelConfig.getCancelButtonColor() != 0) {
                    Drawable wrapDrawable = DrawableCompat.wrap(getBackground());
                    DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getCancelButtonColor());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        this.setBackground(wrapDrawable);
                    else
                        this.setBackgroundDrawable(wrapDrawable);
                }
                break;
        }
    }
}
