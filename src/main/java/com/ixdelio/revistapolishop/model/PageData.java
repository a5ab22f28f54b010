/*
 * Holds only a PageUrl, one more level of nesting.
 */
package com.ixdelio.revistapolishop.model;

public class PageData {
    public PageUrl page_url;
}
