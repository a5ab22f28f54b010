/*
 * A facet item that adds nothing to its parent type.
 */
package br.com.mibevel.framework.model;

public class Cor extends FacetItem {

}
