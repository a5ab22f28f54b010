/*
 * Declares no fields or methods; ProductInCart stores its pre-sale date as a String.
 */
package br.com.mibevel.framework.model;

public class PreSaleDate {
}
