/*
 * Styles a text view at construction from MibevelConfig. Every constructor sets the regular app
 * font from assets, and the XML constructors also read the label_type attribute (default 1) and
 * the bold attribute (default false) before picking a text color. Font changes go through setBold,
 * which reads the context field, so each constructor assigns that field first. Type 5 with a
 * header color forces bold after the bold attribute has been applied, so it overrides bold=false.
 */
package br.com.mibevel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * TextView using the app font from MibevelConfig, with a text color chosen by label_type: 0 list
 * price, 1 price, 2 brand name, 3 product name, 4 installment, 5 section header, 6 primary text.
 * Types 0 to 5 fall back to the primary text color when their own color is 0. Type 6 and other
 * values keep the XML or theme color when nothing applies.
 */
public class MibevelTextView extends TextView {

    private MibevelConfig mibevelConfig = MibevelConfig.getInstance();
    /**
     * Held for setBold, which loads fonts from its assets. It is null until each constructor
     * assigns it right after super().
     */
    private Context context;
    /**
     * Set only by the XML constructors from label_type; the initial 1 matches that attribute's
     * default.
     */
    int type = 1;

    /**
     * Views built in code have no type: they get the primary text color if it is nonzero and the
     * regular font, never bold.
     */
    public MibevelTextView(Context context) {
        super(context);
        this.context = context;

        if (mibevelConfig.getTextColorPrimary() != 0) {
            this.setTextColor(mibevelConfig.getTextColorPrimary());
        }

        // A new Typeface is created from the asset path on every construction.
        setTypeface(Typeface.createFromAsset(context.getAssets(), MibevelConfig.getInstance().getAppFontPath()));
    }

    public MibevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The regular font is set first; setBold below sets the typeface again according to the
        // bold attribute.
        setTypeface(Typeface.createFromAsset(context.getAssets(), MibevelConfig.getInstance().getAppFontPath()));
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MibevelTextView, 0, 0);
        boolean bold;
        try {
            type = typedArray.getInteger(R.styleable.MibevelTextView_label_type, 1);
            bold = typedArray.getBoolean(R.styleable.MibevelTextView_bold, false);

        } finally {
            typedArray.recycle();
        }
        // With bold=false this loads the regular font a second time.
        setBold(bold);

        switch (type) {
            case 0:
                if (mibevelConfig.getListPriceColor() != 0) {
                    this.setTextColor(mibevelConfig.getListPriceColor());
                } else {
                    // If the primary text color is also 0, setTextColor(0) is called, and a color
                    // int of 0 is fully transparent. The same holds for every fallback branch of
                    // types 0 to 5.
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 1:
                if (mibevelConfig.getPriceColor() != 0) {
                    this.setTextColor(mibevelConfig.getPriceColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }

                break;
            case 2:
                if (mibevelConfig.getBrandNameColor() != 0) {
                    this.setTextColor(mibevelConfig.getBrandNameColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 3:
                if (mibevelConfig.getProductNameColor() != 0) {
                    this.setTextColor(mibevelConfig.getProductNameColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 4:
                if (mibevelConfig.getInstallmentColor() != 0) {
                    this.setTextColor(mibevelConfig.getInstallmentColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 5:
                if (mibevelConfig.getSectionHeaderColor() != 0) {
                    this.setTextColor(mibevelConfig.getSectionHeaderColor());
                    // Bold is forced only when the header color is set; an unset header color
                    // leaves whatever the bold attribute gave.
                    setBold(true);
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;

            case 6:
                // There is no break, so control falls through to default, which only breaks; the
                // effect is the same as ending here.
                if (mibevelConfig.getTextColorPrimary() != 0) {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
            default:
                break;
        }
    }

    /**
     * Same flow as the two-argument constructor. defStyleAttr reaches only the superclass, not the
     * attribute lookup.
     */
    public MibevelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTypeface(Typeface.createFromAsset(context.getAssets(), MibevelConfig.getInstance().getAppFontPath()));
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MibevelTextView, 0, 0);
        boolean bold;
        try {
            type = typedArray.getInteger(R.styleable.MibevelTextView_label_type, 1);
            bold = typedArray.getBoolean(R.styleable.MibevelTextView_bold, false);
        } finally {
            typedArray.recycle();
        }
        setBold(bold);
        switch (type) {
            case 0:
                if (mibevelConfig.getListPriceColor() != 0) {
                    this.setTextColor(mibevelConfig.getListPriceColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 1:
                if (mibevelConfig.getPriceColor() != 0) {
                    this.setTextColor(mibevelConfig.getPriceColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }

                break;
            case 2:
                if (mibevelConfig.getBrandNameColor() != 0) {
                    this.setTextColor(mibevelConfig.getBrandNameColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 3:
                if (mibevelConfig.getProductNameColor() != 0) {
                    this.setTextColor(mibevelConfig.getProductNameColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 4:
                if (mibevelConfig.getInstallmentColor() != 0) {
                    this.setTextColor(mibevelConfig.getInstallmentColor());
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 5:
                if (mibevelConfig.getSectionHeaderColor() != 0) {
                    this.setTextColor(mibevelConfig.getSectionHeaderColor());
                    setBold(true);
                } else {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
                break;
            case 6:
                if (mibevelConfig.getTextColorPrimary() != 0) {
                    this.setTextColor(mibevelConfig.getTextColorPrimary());
                }
            default:
                break;
        }
    }

    /**
     * Bold loads through Calligraphy's TypefaceUtils.load. Regular creates a new Typeface from
     * assets on each call. Both read their font paths from MibevelConfig.getInstance() and rely on
     * the context field being set.
     */
    public void setBold(boolean bold) {
        if(bold){
            this.setTypeface(TypefaceUtils.load(context.getAssets(), MibevelConfig.getInstance().getAppBoldFontPath()));
        }else{
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), MibevelConfig.getInstance().getAppFontPath()));
        }
    }

}
