package br.com.mibevel.ui.wishlist;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.ui.MibevelConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the favourite products in SharedPreferences, like CartManager keeps the cart: one JSON map
 * from product Id to Product under KEY, in the order they were favourited.
 */
public class FavoriteManager {

    private static String KEY = "FavoriteHolder";

    private SharedPreferences sp;

    public FavoriteManager(Context context) {
        this.sp = MibevelConfig.getOurInstance().getSharedPreferences(context);
    }

    public boolean has(String productId) {
        return getFavorites().containsKey(productId);
    }

    public void saveProduct(Product product) {
        LinkedHashMap<String, Product> favorites = getFavorites();
        favorites.put(product.Id, product);
        saveFavorites(favorites);
    }

    public void removeProduct(String productId) {
        LinkedHashMap<String, Product> favorites = getFavorites();
        if (favorites.remove(productId) != null) {
            saveFavorites(favorites);
        }
    }

    /**
     * @return a new list of the stored products, empty when there is none.
     */
    public List<Product> getProducts() {
        return new ArrayList<>(getFavorites().values());
    }

    private LinkedHashMap<String, Product> getFavorites() {
        String gsonStringSaved = sp.getString(KEY, null);
        if (gsonStringSaved == null) {
            return new LinkedHashMap<>();
        }
        Type productMap = new TypeToken<LinkedHashMap<String, Product>>(){}.getType();
        return new Gson().fromJson(gsonStringSaved, productMap);
    }

    private void saveFavorites(LinkedHashMap<String, Product> favorites) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, new Gson().toJson(favorites));
        editor.apply();
    }
}
