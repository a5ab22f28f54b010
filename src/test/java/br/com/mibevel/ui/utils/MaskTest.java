/*
 * Builds masked EditText fields and checks how typed, appended and deleted text is reshaped by the
 * pattern, where each # takes one digit.
 */
package br.com.mibevel.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input masks of the forms, their removal before sending, and the CPF check. */
@RunWith(RobolectricTestRunner.class)
public class MaskTest {

    /**
     * Attaches the mask's watcher to a new field, so each later edit is reformatted.
     */
    private EditText masked(String mask) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(Mask.insert(mask, editText));
        return editText;
    }

    @Test
    public void digitsFillTheMaskAsTheyAreTypedAndDeleted() {
        EditText document = masked("###.###.###-##");
        document.setText("52998224725");
        assertEquals("529.982.247-25", document.getText().toString());
        // The cursor ends after the last character: eleven digits plus three separators give 14.
        assertEquals(14, document.getSelectionStart());

        EditText postalCode = masked("#####-###");
        postalCode.append("2");
        postalCode.append("2040");
        assertEquals("22040", postalCode.getText().toString());
        // The letter is dropped, and the remaining digits continue after the inserted hyphen.
        postalCode.append("0a02");
        assertEquals("22040-002", postalCode.getText().toString());
        postalCode.append("9");
        // Digits beyond the pattern's eight are ignored.
        assertEquals("22040-002", postalCode.getText().toString());
        // Deleting the digit after the hyphen leaves no dangling hyphen.
        postalCode.getText().delete(6, 9);
        assertEquals("22040", postalCode.getText().toString());

        assertEquals("21987654321", Mask.unmask("(21) 98765-4321"));
    }

    @Test
    public void cpfCheckDigitsAreVerified() {
        assertTrue(Methods.isCPF("529.982.247-25"));
        assertTrue(Methods.isCPF("11144477735"));
        // Either check digit on its own being wrong is enough for rejection, as this line and the
        // next show.
        assertFalse(Methods.isCPF("529.982.247-24"));
        assertFalse(Methods.isCPF("529.982.247-15"));
        // Eleven equal digits are refused.
        assertFalse(Methods.isCPF("111.111.111-11"));
        // Ten digits are too few.
        assertFalse(Methods.isCPF("529.982.247-2"));
    }
}
