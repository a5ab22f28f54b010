/*
 * Keeps a shopping cart in SharedPreferences as one Gson JSON string under KEY, a map from sku Id
 * to SkuWrapper, plus a separate cart id under KEY_CART_ID. Every item method first parses the
 * stored string into the cart field, then changes or walks that map, and writes the whole map
 * back, so between calls the stored string rules, not the field. Removing an item keeps its entry
 * with quantity 0 and the removed flag set, so counts and sums add zero for it while isEmpty looks
 * at the flag. removeCartId drops both entries, after which the next saveSku starts a new map.
 */
package br.com.mibevel.ui.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.wrapper.SkuWrapper;

import com.bugfender.sdk.Bugfender;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 *
 * Use SharedPreferences to store a cart.
 *
 * @hide
 *
 */

public class CartManager {


    /**
     * Used only by getContext and setContext; sp is fetched once in the constructor, so a new
     * context set later does not change which preferences are used.
     */
    private Context context;

    /**
     * Preference name for the JSON of the whole cart map; a null lookup means nothing has been
     * saved since the last removeCartId.
     */
    private static String KEY = "CartHolder";
    /**
     * Preference name for the cart id string, written and cleared apart from the items.
     */
    private static String KEY_CART_ID = "CartId";
    /**
     * Holds whatever was last parsed or written. A fresh instance starts empty. The three-argument
     * saveSku null branch starts again from an empty map, while the editor overload writes this map
     * out as it stands.
     */
    private HashMap<String, SkuWrapper> cart;
    /**
     * Obtained from MibevelConfig when the manager is built; every method reads and writes through
     * it.
     */
    private SharedPreferences sp;

    public CartManager(Context context) {
        this.context = context;
        this.sp = MibevelConfig.getOurInstance().getSharedPreferences(context);
        cart = new HashMap<>();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set new sku to the cart
     * @param product Product
     * @param sku The sku to be stored.
     * @param quantity the quantity of that sku.
     */
    public void saveSku(Product product, Sku sku, int quantity) {
        SharedPreferences.Editor editor;

        String gsonStringSaved = sp.getString(KEY, null);

        // Nothing is stored yet, so the in-memory map starts empty, the new item goes into it and
        // that map becomes the stored JSON.
        if(gsonStringSaved == null){
            cart = new HashMap<>();
            Gson gson = new Gson();            
            SkuWrapper skuWrapper = new SkuWrapper(sku, quantity);
            skuWrapper.setProduct(product);
            cart.put(sku.Id, skuWrapper);
            String json = gson.toJson(cart);
            editor = sp.edit();
            editor.putString(KEY, json);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so a following getString already sees this JSON.
            editor.apply();
        } else {
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            // A sku Id not yet in the map gets a fresh wrapper holding the product and the given
            // quantity as is, even when that quantity is 0.
            if(!cart.containsKey(sku.Id)) {
                SkuWrapper skuWrapper = new SkuWrapper(sku, quantity);
                skuWrapper.setProduct(product);
                cart.put(sku.Id, skuWrapper);
                String json = gson.toJson(cart);
                editor = sp.edit();
                editor.putString(KEY, json);
                editor.apply();
            } else {

                // For a sku already stored, zero marks it removed; any other value is added to the
                // stored quantity and clears the flag, so 2 stored plus 3 gives 5, and 2 plus -1
                // gives 1.
                if (quantity == 0) {
                    cart.get(sku.Id).setQuantity(quantity);
                    cart.get(sku.Id).setIsRemoved(true);
                } else {
                    int qnt;
                    qnt = cart.get(sku.Id).getQuantity();
                    cart.get(sku.Id).setQuantity(qnt + quantity);
                    cart.get(sku.Id).setIsRemoved(false);
                }

                String json = gson.toJson(cart);
                editor = sp.edit();
                editor.putString(KEY, json);
                editor.apply();
            }
        }
    }

    /**
     * Set new sku to the cart
     * @param product Product
     * @param sku The sku to be stored.
     * @param quantity the quantity of that sku.
     */
    public void saveSku(Product product, Sku sku, int quantity, SharedPreferences.Editor editor) {
        // Puts the JSON on the caller's editor without applying it, so nothing is saved until the
        // caller calls apply or commit. The string is read from sp, which does not see pending
        // editor changes: when something is stored, each call rebuilds from that, and when nothing
        // is stored the item is added to the current in-memory map, keeping items from earlier
        // calls on this instance.
        String gsonStringSaved = sp.getString(KEY, null);

        if(gsonStringSaved == null){
            Gson gson = new Gson();
            SkuWrapper skuWrapper = new SkuWrapper(sku, quantity);
            skuWrapper.setProduct(product);
            cart.put(sku.Id, skuWrapper);
            String json = gson.toJson(cart);
            editor.putString(KEY, json);
        } else {
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            if(!cart.containsKey(sku.Id)) {
                SkuWrapper skuWrapper = new SkuWrapper(sku, quantity);
                skuWrapper.setProduct(product);
                cart.put(sku.Id, skuWrapper);
                String json = gson.toJson(cart);
                editor.putString(KEY, json);
            } else {

                if (quantity == 0) {
                    cart.get(sku.Id).setQuantity(quantity);
                    cart.get(sku.Id).setIsRemoved(true);
                } else {
                    int qnt;
                    qnt = cart.get(sku.Id).getQuantity();
                    cart.get(sku.Id).setQuantity(qnt + quantity);
                    cart.get(sku.Id).setIsRemoved(false);
                }

                String json = gson.toJson(cart);
                editor.putString(KEY, json);
            }
        }
    }

    /**
     *
     * Set new quantity to the sku.
     *
     * @param sku The sku to be updated
     * @param quantity the new quantity of the sku.
     */

    public void updateQuantity(Sku sku, int quantity) {
        SharedPreferences.Editor editor;

        String gsonStringSaved = sp.getString(KEY, null);

        // Unlike saveSku, the given quantity replaces the stored one, so 5 stored and 2 given
        // leaves 2, and zero marks the sku removed. An Id not in the map changes nothing but the
        // map is still written back; with nothing stored the call does nothing.
        if(gsonStringSaved != null){
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            for(String key: cart.keySet()){
                if(key.equals(sku.Id)) {
                    SkuWrapper skuWrapper = cart.get(key);

                    if(quantity == 0) {
                        cart.get(sku.Id).setQuantity(quantity);
                        cart.get(sku.Id).setIsRemoved(true);
                    } else {
                        cart.get(sku.Id).setQuantity(quantity);
                        cart.get(sku.Id).setIsRemoved(false);
                    }
                }
            }

            String json = gson.toJson(cart);
            editor = sp.edit();
            editor.putString(KEY, json);
            editor.apply();
        }
    }

    public void removeSku(Sku sku){
        SharedPreferences.Editor editor;

        String gsonStringSaved = sp.getString(KEY, null);

        // Removal keeps the entry with quantity 0 and the removed flag, and writes only when the
        // sku Id is present.
        if(gsonStringSaved != null){
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            if(cart.containsKey(sku.Id)) {
                cart.get(sku.Id).setQuantity(0);
                cart.get(sku.Id).setIsRemoved(true);
                String json = gson.toJson(cart);
                editor = sp.edit();
                editor.putString(KEY, json);
                editor.apply();
            }
        }
    }


    /**
     *
     * Retrieve quantity of skus in the cart.
     *
     * @return int cart items quantity
     */
    public int getCount() {
        // Adds up quantities rather than entries, so two of one sku and three of another give 5;
        // removed entries hold 0 and add nothing.
        String gsonStringSaved = sp.getString(KEY, null);
        int count = 0;
        if(gsonStringSaved != null) {
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            for (String key : cart.keySet()) {
                SkuWrapper skuWrapper = cart.get(key);
                count += skuWrapper.getQuantity();
            }
        }

        return count;
    }


    /**
     *
     * Retrieve the cart value.
     *
     * @return String the cart value.
     */

    public String getSum() {
        // Defaults to a pt/BR currency format; with store info present, the culture string gives
        // the language from its first two characters and the region from characters three to five,
        // as pt-BR gives pt and BR.
        String language = "pt", region = "BR";

        if(MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos() != null) {
            language = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(0, 2);
            region = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(3, 5);
        }

        String gsonStringSaved = sp.getString(KEY, null);
        if(gsonStringSaved != null){
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            float sumTmp = 0f;
            for(String key: cart.keySet()){
                SkuWrapper skuWrapper = cart.get(key);
                // Each line is the first seller's price, parsed with Methods.parseFloatBR, times
                // the quantity; a price of 10.5 with quantity 2 adds 21.
                sumTmp += Methods.parseFloatBR(skuWrapper.getSku().Sellers.get(0).Price) * skuWrapper.getQuantity();
            }
            if(sumTmp > 0) {
                String moneyString = NumberFormat.getCurrencyInstance(new Locale(language, region)).format(sumTmp);
                // For region BR a space is put after the dollar sign of the currency symbol, so R$
                // is followed by a space before the number.
                if(TextUtils.equals(region, "BR") || TextUtils.equals(region, "br")) {
                    moneyString = moneyString.replace("$", "$ ");
                }
                return moneyString;
            }
            else {
                // A zero total, or no stored cart at all, is formatted as 0 in the same locale,
                // without that space change.
                return NumberFormat.getCurrencyInstance(new Locale(language, region)).format(0L);
            }
        } else {
            return NumberFormat.getCurrencyInstance(new Locale(language, region)).format(0L);
        }
    }


    /**
     *
     * Recover the Skus in the cart.
     *
     * @return List the skus.
     */
    public List<SkuWrapper> getSkus() {
        // Returns every entry, removed ones included, in the key-set order of the parsed HashMap,
        // which is not the order the items were added.
        String gsonStringSaved = sp.getString(KEY, null);
        List<SkuWrapper> skus;
        if(gsonStringSaved == null){
            skus = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String, SkuWrapper>>(){}.getType();
            cart = gson.fromJson(gsonStringSaved, stringStringMap);
            skus = new ArrayList<>();
            for(String key: cart.keySet()){
                skus.add(cart.get(key));
            }
        }

        return skus;
    }

    public String getCartId() {
        // Null when no id was saved or after removeCartId.
        String id = sp.getString(KEY_CART_ID, null);
        Bugfender.d("recuperando cartId", id);
        return id;
    }

    public void saveCartId(String cartId) {
        SharedPreferences.Editor editor;
        Bugfender.d("Salvando cartId", cartId);

        editor = sp.edit();
        editor.putString(KEY_CART_ID, cartId);
        editor.apply();
    }

    public boolean isEmpty() {
        boolean isEmpty = true;
        // True when there are no entries or every entry is marked removed; each getSkus call in
        // the loop parses the stored JSON again.
        for(int i=0;i<this.getSkus().size();i++){
            if(!this.getSkus().get(i).isRemoved()){
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    public void removeCartId() {
        SharedPreferences.Editor editor;
        editor = sp.edit();
        // Putting null removes the key in Android preferences, so getString falls back to null and
        // saveSku starts a new map; the cart field itself is left as it was.
        editor.putString(KEY, null);
        editor.putString(KEY_CART_ID, null);
        editor.apply();

    }

}
