package br.com.mibevel.framework.model;

/**
 * A bundle item of a cart item. Nothing reads it, so it maps no fields.
 */
public class BundleItem {
}
