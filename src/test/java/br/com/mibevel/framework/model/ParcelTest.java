/*
 * Checks under Robolectric that two model classes survive a round trip through an Android Parcel.
 * Each test builds the model from JSON with a plain Gson and passes it through throughParcel. The
 * product copy is compared with the original as a whole Gson tree. The Graph user copy is checked
 * field by field through its getters.
 */
package br.com.mibevel.framework.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The models that travel in Intents and Bundles come back whole from a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private final Gson gson = new Gson();

    /**
     * Writes the value, rewinds and reads it back from the same Parcel, using the value's own
     * class loader so that its concrete class can be found.
     */
    private <T extends Parcelable> T throughParcel(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            // Without rewinding to 0, the read would start at the end of what was just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            // Recycled in finally, so the Parcel goes back to the pool even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void productWithSkusSellersAndImagesComesBackWhole() {
        Product product = gson.fromJson("{\"Id\":\"7\",\"ProductName\":\"Batom\",\"Brand\":\"Mib\","
                + "\"Description\":\"<b>matte</b>\",\"Availability\":true,\"Rating\":4.5,"
                + "\"Images\":[{\"ImageUrl\":\"http://i/7.png\"}],\"Video\":[\"yt1\"],"
                + "\"Specifications\":{\"Peso\":[\"10 g\"]},\"Variations\":[\"Cor\",\"Tamanho\"],"
                + "\"Skus\":[{\"Id\":\"71\",\"Name\":\"Batom Rosa P\",\"Variations\":{\"Cor\":[\"Rosa\"],\"Tamanho\":[\"P\"]},"
                + "\"Images\":[{\"ImageUrl\":\"http://i/71.png\",\"Label\":\"Variation\",\"ImageTag\":\"t\"}],"
                + "\"Sellers\":[{\"Id\":1,\"Quantity\":3,\"Price\":\"12,50\",\"ListPrice\":\"15,00\","
                + "\"BestInstallment\":{\"Count\":2,\"Value\":\"6.25\",\"Total\":\"12.50\"}}]},"
                + "{\"Id\":\"72\",\"Name\":\"Batom Vinho G\",\"Sellers\":[{\"Id\":1,\"Quantity\":0,\"Price\":\"13,00\"}]}]}",
                Product.class);
        // Set after parsing, so a field the JSON leaves out must also survive, and on the second
        // SKU, so lists are checked past their first element.
        product.Skus.get(1).Selected = true;

        Product copy = throughParcel(product);

        // Compares parsed JSON trees rather than strings, so a change in any field Gson writes
        // fails the test while field order does not matter.
        assertEquals(JsonParser.parseString(gson.toJson(product)), JsonParser.parseString(gson.toJson(copy)));
    }

    @Test
    public void facebookGraphUserReadsTheGraphKeysAndComesBackWhole() {
        FacebookGraphUser user = gson.fromJson("{\"id\":\"99\",\"first_name\":\"Ana\",\"last_name\":\"Lima\","
                + "\"email\":\"ana@example.com\",\"gender\":\"female\",\"birthday\":\"03/25/1990\","
                + "\"picture\":{\"data\":{\"url\":\"http://p/99.jpg\"}}}", FacebookGraphUser.class);

        FacebookGraphUser copy = throughParcel(user);

        // Joining the getters into one string makes a single failure show every field at once.
        assertEquals("Ana Lima ana@example.com female 03/25/1990 99",
                copy.getFirstName() + " " + copy.getLastName() + " " + copy.getEmail() + " "
                        + copy.getGender() + " " + copy.getBirthday() + " " + copy.getId());
        // The picture URL sits two objects deep in the Graph JSON, under picture and then data.
        assertEquals("http://p/99.jpg", copy.getFacebookPicture().getFacebookData().getUrl());
    }
}
