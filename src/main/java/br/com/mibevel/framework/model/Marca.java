/*
 * Declares a FacetItem subclass with no members of its own. Facet uses it as the element type of
 * its "Marcas" list.
 */
package br.com.mibevel.framework.model;

public class Marca extends FacetItem {
}
