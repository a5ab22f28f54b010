package br.com.mibevel.framework.model;

/**
 * A store location. Nothing reads it yet, so it maps no fields.
 */
public class StoreLocation {
}
