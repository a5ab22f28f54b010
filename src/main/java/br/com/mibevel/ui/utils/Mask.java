package br.com.mibevel.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Input masks such as "###.###.###-##": each '#' takes one typed digit, any other character is
 * written by the mask itself.
 */
public class Mask {

    /**
     * Strips everything but the digits, e.g. "123.456.789-09" gives "12345678909".
     */
    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * A watcher that rewrites the view's digits into the mask as the user types, or as the code
     * sets the text of a display field. A literal is written only before a digit that follows it,
     * so deleting never stops at a literal; digits beyond the mask are dropped.
     */
    public static TextWatcher insert(final String mask, final TextView textView) {
        return new TextWatcher() {
            private boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }
                String digits = unmask(s.toString());
                StringBuilder masked = new StringBuilder();
                int i = 0;
                for (int m = 0; m < mask.length() && i < digits.length(); m++) {
                    if (mask.charAt(m) == '#') {
                        masked.append(digits.charAt(i++));
                    } else {
                        masked.append(mask.charAt(m));
                    }
                }
                if (!masked.toString().equals(s.toString())) {
                    isUpdating = true;
                    textView.setText(masked);
                    if (textView instanceof EditText) {
                        ((EditText) textView).setSelection(textView.getText().length());
                    }
                    isUpdating = false;
                }
            }
        };
    }
}
