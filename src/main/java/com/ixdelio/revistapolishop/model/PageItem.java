/*
 * Public-field record of one item on a page: texts, title and ids.
 */
package com.ixdelio.revistapolishop.model;

public class PageItem {
    public String content;
    public String description;
    public int id;
    public String pi_title;
    public String product_id;
}
