package br.com.mibevel.framework.model;

/**
 * One entry of an order's history. Nothing reads it, so it maps no fields.
 */
public class History {
}
