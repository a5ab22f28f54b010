/*
 * Main page URL plus two Thumb entries, thumb and small_thumb.
 */
package com.ixdelio.revistapolishop.model;

public class PageUrl {
    public String url;
    public Thumb thumb;
    public Thumb small_thumb;
}
