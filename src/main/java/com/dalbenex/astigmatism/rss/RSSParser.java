package com.dalbenex.astigmatism.rss;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches an RSS 2.0 feed over HTTP and reads its items.
 */
public class RSSParser {

	// RSS item tags; the parser is not namespace aware, so slash:comments is matched by its name
	private static String TAG_ITEM = "item";
	private static String TAG_TITLE = "title";
	private static String TAG_LINK = "link";
	private static String TAG_DESRIPTION = "description";
	private static String TAG_PUB_DATE = "pubDate";
	private static String TAG_COMMENTS = "comments";
	/**
	 * A feed that binds the same namespace to another prefix reads as empty strings here.
	 */
	private static String TAG_SLASHCOMMENTS = "slash:comments";

	/**
	 * The items of the feed at rss_url, in the feed's order. A feed that can't be fetched or read,
	 * such as a page the server refuses, gives an empty list.
	 */
	public List<RSSItem> getRSSFeedItems(String rss_url) {
		List<RSSItem> items = new ArrayList<RSSItem>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(rss_url).openConnection();
			try {
				// The search covers the whole document, so item elements anywhere in it count, in
				// document order.
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(connection.getInputStream()).getElementsByTagName(TAG_ITEM);
				for (int i = 0; i < nodes.getLength(); i++) {
					Element item = (Element) nodes.item(i);
					items.add(new RSSItem(getValue(item, TAG_TITLE), getValue(item, TAG_LINK),
							getValue(item, TAG_DESRIPTION), getValue(item, TAG_PUB_DATE),
							getValue(item, TAG_COMMENTS), getValue(item, TAG_SLASHCOMMENTS)));
				}
			} finally {
				// Runs even when parsing throws, so the connection is let go before the catch
				// below logs.
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any failure, including an error status, which makes getInputStream throw, is only
			// logged; items added before it stay in the list.
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * The text of the item's first element of that name, or an empty string when it has none.
	 */
	private String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		// The search is recursive, so a same-named element nested deeper also matches;
		// getTextContent joins all text beneath it.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
