package br.com.mibevel.framework.model;

/**
 * An offering of a cart item. Nothing reads it, so it maps no fields.
 */
public class Offering {
}
