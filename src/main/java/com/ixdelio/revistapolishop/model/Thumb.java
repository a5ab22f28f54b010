/*
 * Holds a single url string, used for both thumbnail sizes.
 */
package com.ixdelio.revistapolishop.model;

public class Thumb {
    public String url;
}
