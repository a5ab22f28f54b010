package br.com.mibevel.framework.model;

/**
 * Extend from FacetItem
 *
 */
public class Tamanho extends FacetItem{}
