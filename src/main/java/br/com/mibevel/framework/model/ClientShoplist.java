package br.com.mibevel.framework.model;

/**
 * A client's shopping list in the Client service. Nothing reads it, so it maps no fields.
 */
public class ClientShoplist {
}
