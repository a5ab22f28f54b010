/*
 * A facet item that adds nothing to its parent type.
 */
package br.com.mibevel.framework.model;

public class Child extends FacetItem{

}
