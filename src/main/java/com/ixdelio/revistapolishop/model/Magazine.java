package com.ixdelio.revistapolishop.model;

/**
 * Plain holder with public fields, read by Gson from the service and kept in the cache. date_range is
 * filled by API from start_date and end_date; page_url is set only on the entries that stand for a
 * page thumbnail, and is null for a magazine, which shows cover_page.
 */
public class Magazine {
    public int id;
    public String issue;
    public String start_date;
    public String end_date;
    public String date_range;
    public String cover_page;
    public String page_url;
    public String tags;
    public int total_views;
    public String category;

    public String getCategory() {
        return category;
    }
}
