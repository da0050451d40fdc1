package com.dalbenex.astigmatism.rss;

/**
 * One item of a feed as RSSParser reads it; a field is an empty string when the item lacks that
 * element.
 */
public class RSSItem {
	String _title = null;
    String _link = null;
    String _description = null;
    String _pubdate = null;
    String _comments = null;
    /**
     * Kept as the element's text, as read; nothing here parses it as a number.
     */
    String _slashcomments = null;

    /**
     * All six arguments are Strings in this fixed order, so swapping two still compiles.
     */
    public RSSItem(String title, String link, String description, String pubdate, String comments, String slashcomments) {
        _title = title;
        _link = link;
        _description = description;
        _pubdate = pubdate;
        _comments = comments;
        _slashcomments = slashcomments;
    }

    public String getTitle() {
        return this._title;
    }

    public String getLink() {
        return this._link;
    }

    public String getDescription() {
        return this._description;
    }

    public String getPubdate() {
        return this._pubdate;
    }

    public String getComments() {
        return this._comments;
    }

    public String getSlashComments() {
        return this._slashcomments;
    }
}
