/*
 * Declares nothing of its own, so all its state and behaviour come from FacetItem.
 */
package br.com.mibevel.framework.model;

public class Especificacao extends FacetItem {

}
