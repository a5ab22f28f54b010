package br.com.mibevel.framework.model;

/**
 * A font variation of the theme. Nothing reads it, so it maps no fields.
 */
public class CustomFontVariation {
}
