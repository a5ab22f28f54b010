/*
 * Checks the Brazilian number helpers. parseFloatBR reads dot thousands, comma cents and an
 * optional R$ prefix, and the currency formatters write the same separators.
 */
package br.com.mibevel.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brazilian amounts: the server's price text read, and currency text written, as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    @Test
    public void brazilianAmountsAreReadWithCommaCentsAndDotThousands() {
        assertEquals(1234.56f, Methods.parseFloatBR("1.234,56"), 0.001f);
        assertEquals(12.5f, Methods.parseFloatBR("R$ 12,50"), 0.001f);
        // Text without separators is read as a whole number.
        assertEquals(7f, Methods.parseFloatBR("7"), 0.001f);
    }

    @Test
    public void currencyTextHasTheSymbolOneSpaceAndBrazilianSeparators() {
        assertEquals("R$ 1.234,56", Methods.floatToStringCurrency(1234.56f));
        assertEquals("R$ 0,50", Methods.floatToStringCurrency(0.5f));
        // formatToReal takes text rather than a float, here one thousand with a dot separator, and
        // adds the comma and two cents digits.
        assertEquals("R$ 1.000,00", Methods.formatToReal("1.000"));
    }
}
