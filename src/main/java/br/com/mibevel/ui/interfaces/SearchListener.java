/*
 * Callbacks that SearchProvider invokes with the requesting caller's id when a search fails or
 * returns products.
 */
package br.com.mibevel.ui.interfaces;

import br.com.mibevel.framework.model.Product;

import java.util.List;

public interface SearchListener {

    void onSearchError(int callerId);

    void onSearchUpdated(List<Product> products, int callerId);
}
