/*
 * Public-field record of one magazine page: its ids, URLs and placed items.
 */
package com.ixdelio.revistapolishop.model;

public class MagazinePage {
    public PageData page_url;
    public int id;
    public int magazine_id;
    public PageItem[] page_items;
}
