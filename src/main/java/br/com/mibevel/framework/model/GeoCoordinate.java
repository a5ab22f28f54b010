/*
 * Declares an empty model class with no fields or methods.
 */
package br.com.mibevel.framework.model;

public class GeoCoordinate {

}
