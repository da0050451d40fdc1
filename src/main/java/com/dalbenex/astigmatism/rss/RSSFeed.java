/*
 * Holds the channel-level fields of one feed, which are fixed at construction, plus an item list
 * attached later through setItems. Each getter returns the stored reference unchanged.
 */
package com.dalbenex.astigmatism.rss;

import java.util.List;

public class RSSFeed {
	String _title = null;
    String _description = null;
    String _link = null;
    String _rss_link = null;
    String _comments = null;
    String _slashcomments = null;
    /**
     * Stays null until setItems is called, so getItems can return null.
     */
    List<RSSItem> _items = null;
     
    /**
     * The last parameter fills _slashcomments; any argument may be null and is stored as given.
     */
    public RSSFeed(String title, String description, String link, String rss_link, String comments, String slashcomment) {
        _title = title;
        _description = description;
        _link = link;
        _rss_link = rss_link;
        _comments = comments;
        _slashcomments = slashcomment;
    }
     
    public void setItems(List<RSSItem> items) {
        this._items = items;
    }
     
    public List<RSSItem> getItems() {
        return this._items;
    }
     
    public String getTitle() {
        return this._title;
    }
     
    public String getDescription() {
        return this._description;
    }
     
    public String getLink() {
        return this._link;
    }
     
    public String getRSSLink() {
        return this._rss_link;
    }
     
    public String getComments() {
        return this._comments;
    }
     
    public String getSlashComments() {
        return this._slashcomments;
    }
}
