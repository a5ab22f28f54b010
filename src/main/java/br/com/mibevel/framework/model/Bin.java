/*
 * Declares an empty model type with no fields or methods.
 */
package br.com.mibevel.framework.model;

public class Bin {

}
