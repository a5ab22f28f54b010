package br.com.mibevel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: a minus button, the quantity and a plus button, built in code. Minus goes down
 * to 0 (the cart takes 0 as a removal); plus stops at MAX_QUANTITY and reports the limit instead.
 * Every change, from the buttons or from setQuantity, goes to the listener.
 */
public class MibevelQuantitySelector extends LinearLayout {

    /** The same ceiling as the quantity pickers of the shelf and the product page. */
    private static final int MAX_QUANTITY = 99;

    private int quantity;
    private TextView quantityLabel;
    private OnQuantityChangeListener onQuantityChangeListener;

    public MibevelQuantitySelector(Context context) {
        super(context);
        init();
    }

    public MibevelQuantitySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(getContext(), null, android.R.attr.buttonStyleSmall);
        minus.setText("-");
        quantityLabel = new TextView(getContext());
        quantityLabel.setGravity(Gravity.CENTER);
        quantityLabel.setMinEms(2);
        quantityLabel.setText("0");
        Button plus = new Button(getContext(), null, android.R.attr.buttonStyleSmall);
        plus.setText("+");

        addView(minus);
        addView(quantityLabel);
        addView(plus);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity > 0) {
                    changeQuantity(quantity - 1, false);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity < MAX_QUANTITY) {
                    changeQuantity(quantity + 1, false);
                } else if (onQuantityChangeListener != null) {
                    onQuantityChangeListener.onLimitReached();
                }
            }
        });
    }

    /**
     * Shows the quantity and tells the listener, if one is set, with programmatically = true.
     */
    public void setQuantity(int quantity) {
        changeQuantity(quantity, true);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        this.onQuantityChangeListener = onQuantityChangeListener;
    }

    private void changeQuantity(int newQuantity, boolean programmatically) {
        quantity = newQuantity;
        quantityLabel.setText(Integer.toString(newQuantity));
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(newQuantity, programmatically);
        }
    }

    public interface OnQuantityChangeListener {
        void onLimitReached();

        void onQuantityChanged(int newQuantity, boolean programmatically);
    }
}
