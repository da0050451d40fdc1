/*
 * Turns a list of RSS item maps into list rows and mixes in banner ad rows at fixed positions.
 * getView either returns an ad row or fills a recycled item row with the title and comment count.
 * It also wires taps that open the link or the comments page in DisPlayWebPageActivity, or share
 * the link. Read state lives in the default SharedPreferences, keyed by each item's link: the
 * title tap writes it and the row background reads it. Item age is worked out on a worker thread
 * and posted back to the UI thread, and the label's tag stops results from landing on a recycled
 * row.
 */
package com.dalbenex.astigmatism.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;
import com.dalbenex.astigmatism.activities.DisPlayWebPageActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CustomListViewAdapter extends ArrayAdapter<HashMap<String, String>> {

	private final Context context;
	private final List<HashMap<String, String>> rssItemList;
	private LayoutInflater inflater;
	private static String TAG_TITLE = "title";
	private static String TAG_LINK = "link";
	private static String TAG_DESRIPTION = "description";
	private static String TAG_PUB_DATE = "pubDate";
	private static String TAG_COMMENTS = "comments";
	private static String TAG_SLASHCOMMENTS = "slash:comments";

	/**
	 * Editor is created once in the constructor and reused for every title tap.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	public CustomListViewAdapter(Context context,
			List<HashMap<String, String>> rssItemList) {
		super(context, R.layout.list_item, rssItemList);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rssItemList = rssItemList;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		editor = prefs.edit();

	}

	private AdView adView;

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		public TextView image;
		public TextView rssRowLabel; // title
		public TextView pubDate;
		public RelativeLayout rssRowLayout;
		public Button fbShare;
		public Button comments;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// Ad rows fall at position 5 and at every multiple of 7 from 14 up, so 5, 14, 21, 28 and
		// so on, while 0 and 7 stay item rows.
		if ((position % 7 == 0 && position != 0 && position != 7) || position == 5) {
			// AdMob Integration

			if (convertView == null || !(convertView instanceof AdView)) {

				// A new banner is built only when there is nothing to recycle or the recycled view
				// is an item row; a recycled AdView is returned unchanged with its loaded ad.
				try {
					// AdView needs an Activity, so this cast throws if the adapter was given
					// another Context kind; the catch below swallows that.
					adView = new AdView((Activity) context, AdSize.BANNER,
							"ca-app-pub-0000000000000000/0000000000");

					final float scale = super.getContext().getResources()
							.getDisplayMetrics().density;

					// Banner size is in dp, so it is scaled by screen density: a 320x50 banner at
					// density 1.5 becomes 480x75 pixels after rounding.
					int heightInPixels = Math.round(AdSize.BANNER.getHeight()
							* scale);
					int widthInPixels = Math.round(AdSize.BANNER.getWidth()
							* scale);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							widthInPixels, heightInPixels);
					adView.setLayoutParams(params);

					AdRequest adRequest = new AdRequest();
					adView.loadAd(adRequest);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// adView is a field, so it always holds the last banner this adapter built.
				convertView = adView;

			}

		} else {
			
			final ViewHolder holder;

			// A banner carries no ViewHolder tag, so an item row is inflated fresh whenever the
			// recycled view is an AdView.
			if (convertView == null || (convertView instanceof AdView)) {

				convertView = inflater.inflate(R.layout.list_item, null);

				// Capture reference to layout of row
				holder = new ViewHolder();
				
				holder.rssRowLabel = (TextView) convertView
						.findViewById(R.id.rssRowLabel);
				holder.pubDate = (TextView) convertView
						.findViewById(R.id.rssTimeLabel);
				holder.fbShare = (Button) convertView
						.findViewById(R.id.fbShareBtn);
				holder.comments = (Button) convertView
						.findViewById(R.id.commentBtn);
				holder.rssRowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rssRowLayout);

				// The holder goes in the tag so later recycles of this row fetch it at the else
				// branch below.
				convertView.setTag(holder);
			} 
			else {
				
				holder = (ViewHolder) convertView.getTag();
			}

			holder.rssRowLabel.setText(rssItemList.get(position).get(TAG_TITLE));
			

			// A new listener is set on every bind, so a recycled row always acts on its current
			// position.
			holder.rssRowLabel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						
						holder.rssRowLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						// The link doubles as the preference key, and it is the same key the read
						// check below looks up. commit writes synchronously, so the row shows as
						// read on the next bind.
						editor.putString((rssItemList.get(position)).get("link"), "true");
						editor.commit();
						Intent in = new Intent(context,DisPlayWebPageActivity.class);
						String page_url = rssItemList.get(position).get(TAG_LINK);
						in.putExtra("page_url", page_url);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
						// an Activity.
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(in);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Check Read or non-Read blog from Shared Preferences

			if (prefs.getString(rssItemList.get(position).get("link"), "false").equalsIgnoreCase("true")) {
				// Set Title background color for read blog item.
				holder.rssRowLayout
						.setBackgroundColor(Color.parseColor("#f1f1f1"));

			} 
			else {
				// A recycled row may still be grey from a read item.
				holder.rssRowLayout.setBackgroundDrawable(null);
			}
			
			// Check android version for ice cream sandwich and newer devices
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Only on API 14 and up; on older devices this block is skipped and the date label
				// is left untouched.
				try {

					// Date parsing runs off the UI thread; text is set back on it, so context must
					// be an Activity. The label is cleared and tagged with its item, so a recycled
					// row shows neither the old item's age nor a late one from the old thread.
					holder.pubDate.setText("");
					// The tag is the item's HashMap itself, and the check on the UI thread
					// compares it by reference, not by content.
					holder.pubDate.setTag(rssItemList.get(position));
					new Thread(
							new Runnable() {
								// Fields of this Runnable, so the inner UI Runnable can read and
								// overwrite them after run computes them.
								private int elapsedTime;
								private long tDelta;

								public void run() {

									// RFC 822 hours run 0-23; pubDate values need an explicit zone
									// token for z.
									SimpleDateFormat fmt = new SimpleDateFormat(
											"EEE, dd MMM yyyy HH:mm:ss z",
											Locale.ENGLISH);
									// A formatter is built per run because SimpleDateFormat is not
									// thread-safe and several row threads may parse at once.
									fmt.setTimeZone(TimeZone
											.getTimeZone("UTC"));

									Date reportDate = null;
									try {
										// A missing pubDate makes parse throw; the catch leaves
										// reportDate null, so the method returns early.
										reportDate = fmt.parse(rssItemList.get(position).get(TAG_PUB_DATE));
									} catch (Exception e) {
										e.printStackTrace();
									}

									// An unparsable or missing pubDate leaves the label empty.
									if (reportDate == null) {
										return;
									}

									long tStart = System.currentTimeMillis();
									long tEnd = reportDate.getTime();

									// Milliseconds since publication; a pubDate in the future
									// makes this negative.
									tDelta = tStart - tEnd;
									// Only a placeholder: every branch that shows text reassigns
									// elapsedTime before using it.
									elapsedTime = (int) tStart;

									((Activity) context).runOnUiThread(new Runnable() {

												@Override
												public void run() {

													// If the row was rebound to another item while
													// parsing ran, its tag no longer matches and the
													// result is dropped.
													if (holder.pubDate.getTag() != rssItemList.get(position)) {
														return;
													}
													try {
														// A negative delta falls through every branch, so
														// the label stays empty.
														if (tDelta >= 0) {

															// Under one day (86,400,000 ms) the age shows in
															// whole hours, truncated: 5,400,000 ms is 1.5 h,
															// which shows as 1.
															if (tDelta < 86400000) {

																elapsedTime = (int) (tDelta / 1000.0 / 60.0 / 60.0);

																// Only values above 1 use the plural string, so both
																// 0 and 1 get timehour; 20 minutes shows "0" with
																// it.
																if (elapsedTime > 1) {
																	holder.pubDate.setText(
																			String.valueOf(elapsedTime)
																			+ " "
																			+ context.getResources().getString(R.string.timehours)
																			);
																} 
																else {
																	holder.pubDate.setText(
																			String.valueOf(elapsedTime)
																			+ " "
																			+ context.getResources().getString(R.string.timehour)
																			);
																}

															} 
															else if (tDelta >= 86400000) {
																// Below 31 days the age shows in whole days: 2 days
																// 3 hours becomes 2 with timedays.
																if (tDelta < (86400L * 31L * 1000L)) {
																	elapsedTime = (int) (tDelta / 1000.0 / 60.0 / 60.0 / 24.0);
																	if (elapsedTime > 1) {
																		holder.pubDate
																				.setText(String.valueOf(elapsedTime) + " "
																						+ context.getResources().getString(R.string.timedays));
																	} 
																	else {
																		holder.pubDate
																				.setText(String.valueOf(elapsedTime) + " "
																						+ context.getResources().getString(R.string.timeday));
																	}
																} 
																else if (tDelta >= (86400L * 31L * 1000L)) {
																	// From 31 days on, months count as 31 days each: 45
																	// days gives 1 (timemonth) and 62 days gives 2
																	// (timemonths).
																	elapsedTime = (int) (tDelta / 1000.0 / 60.0 / 60.0 / 24.0 / 31.0);
																	if (elapsedTime > 1) {
																		holder.pubDate
																				.setText(String.valueOf(elapsedTime) + " "
																						+ context.getResources().getString(R.string.timemonths));
																	} 
																	else {
																		holder.pubDate
																				.setText(String.valueOf(elapsedTime) + " "
																						+ context.getResources().getString(R.string.timemonth));
																	}
																}
															}
														}

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});

								}
							}
							
							).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			// If User clicks on share button of particular blog item.

			holder.fbShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Create Intent and put the post link url to it. Through Intent you can pass one message to other app.
					Intent sendIntent = new Intent();
					// ACTION_SEND with plain text hands the item link to any app that accepts
					// text, through a chooser titled with menu_share.
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							rssItemList.get(position).get(TAG_LINK));
					sendIntent.setType("text/plain");
					context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.menu_share)));

				}
			});

			// Get comments value from blog item

			try {
				// The count comes from the "slash:comments" key, and any exception from setting it
				// is only logged.
				holder.comments
						.setText(rssItemList.get(position).get(TAG_SLASHCOMMENTS));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// IF User clicks on comment button
			holder.comments.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Open Blog comment URL into WebView
					
					Intent in = new Intent(context, DisPlayWebPageActivity.class);
					// The "comments" key holds a URL, which opens in the same web activity under
					// the same "page_url" extra as the title tap.
					String comments_url = rssItemList.get(position).get(TAG_COMMENTS);
					in.putExtra("page_url", comments_url);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);

				}
			});

		}
		
		// Returns either a banner or a bound item row, matching the branch taken above.
		return convertView;
	}

}
