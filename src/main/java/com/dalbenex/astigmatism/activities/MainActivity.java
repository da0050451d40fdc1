/*
 * Runs the start screen of the astigmatism test inside a slide menu. It wires the primary and
 * secondary menus, a news list that pages through an RSS feed, analytics events and an
 * interstitial ad. Tapping the start button opens a full-screen hint dialog that steps through
 * three animated hints and then launches TestActivityAstigmatism. HINT_ANIMATION_ID is shared by
 * the animation listeners, the Next button and the launch Runnable. mHandler lets only one test
 * launch be pending at a time. The static URL_TAG counts the feed pages that the list's loadData
 * callback asks for.
 */
package com.dalbenex.astigmatism.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.astigmatism.R;
import com.dalbenex.astigmatism.adapters.CustomListViewAdapter;
import com.dalbenex.astigmatism.adapters.EndlessListView;
import com.dalbenex.astigmatism.fragment.BaseSlideMenuActivity;
import com.dalbenex.astigmatism.rss.RSSFeed;
import com.dalbenex.astigmatism.rss.RSSItem;
import com.dalbenex.astigmatism.rss.RSSParser;
import com.dalbenex.astigmatism.util.DataHolderAstigmatism;
import com.dalbenex.astigmatism.util.Utilities;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Acts as its own ad listener, slide-state listener and endless-list listener, so interstitial
 * callbacks, menu callbacks and the list's requests for more rows all arrive on this activity.
 */
public class MainActivity extends BaseSlideMenuActivity implements AdListener,
		SlideMenu.OnSlideStateChangeListener, EndlessListView.EndlessListener {
	public Button startBtn;
	private ImageView mainMenuInfo;
	private ImageView mainMenuContact;
	private ImageView mainMenuHelp;
	private Dialog dialog;
	protected ViewFlipper vf;
	protected ImageView hintImage3;
	protected ImageView hintImage1;
	protected ImageView hintImage2;
	private Dialog attentionDialog;
	private TextView attentionHeader;
	private TextView attentionText1;
	private TextView attentionBtn;
	private LinearLayout primaryMenuApps;
	private Typeface typeHelveticaBold;
	private Typeface typeOpenSansItalic;
	private TextView eyeCarePlusText1;
	private TextView eyeCarePlusText2;
	private TextView eyeCarePlusText3;
	/**
	 * Static page index for the news feed. onCreate resets it to 1 and loadData raises it, and
	 * because it is static, every instance of this activity shares it.
	 */
	private static int URL_TAG;
	SharedPreferences prefs;
	private static int ANIMATION_TIME_OUT = 500;
	private ImageView menuIconLeft;
	private ImageView menuIconRight;
	private LinearLayout startBtnlayout;
	private Typeface type;
	protected SlideMenu menu;
	private TextView connText;
	private Button refreshConn;
	SharedPreferences.Editor editor;
	private CheckBox soundCheck;
	/**
	 * Cached copy of the "mute" preference; playSound reads the preference again before each use
	 * instead of trusting this field.
	 */
	boolean IS_MUTE;
	private static final String LOG_TAG = "InterstitialSample";
	/**
	 * Static interstitial, created in onCreate with this activity as its listener; a new ad is
	 * requested on each start-button press.
	 */
	public static InterstitialAd interstitialAd;
	boolean IS_RATED;
	CustomListViewAdapter adapter;
	private TextView hintTextSkip;
	private TextView hintTextNext;
	protected ImageView hintGrid;
	private TextView hintTextTop;
	Tracker mGaTracker;
    Tracker v2Tracker;
    private boolean FIRSHT_RUN_FLAG;
    private String language;

	/**
	 * Assigned in each feed task's onPreExecute, so it stays null until the first feed task
	 * starts; loadData and onPostExecute both dereference it.
	 */
	EndlessListView listView;
	
	// RSS item keys
	private static String TAG_TITLE = "title";
	/**
	 * Keys under which doInBackground stores each feed item's fields in the per-item maps handed
	 * to the list adapter.
	 */
	private static String TAG_LINK = "link";
	private static String TAG_DESRIPTION = "description";
	private static String TAG_PUB_DATE = "pubDate";
	private static String TAG_GUID = "guid";
	private static String TAG_COMMENTS = "comments";
	private static String TAG_SLASHCOMMENTS = "slash:comments";
	 
    RSSFeed rssFeed;
    /**
     * rssItems holds only the most recently parsed page and is overwritten by each task on its
     * background thread. rssItemList accumulates every page and is the list the adapter was built
     * on, so appending to it and calling notifyDataSetChanged shows the new rows.
     */
    RSSParser rssParser = new RSSParser();
    List<RSSItem> rssItems = new ArrayList<RSSItem>();
    ArrayList<HashMap<String, String>> rssItemList = new ArrayList<HashMap<String, String>>();
    int url_counter = 2;
    
    Context context = this;
	
	private Handler            mHandler;
	/**
	 * Step of the hint sequence: 0 before the first hint finishes, 1 after the first, 2 after the
	 * second, and 3 after the third, when the grid is showing.
	 */
	private int HINT_ANIMATION_ID = 0;
	/**
	 * Start delay in milliseconds for each automatic hint step. At 40000, each hint waits 40 s
	 * before its 400 ms animation plays, unless Next is tapped.
	 */
	private int HINT_ANIMATION_TIMEOUT = 40000;
	
	Timer t;
	/**
	 * Stays -1 until a SoundPool load returns an ID; the playback thread skips play while it is
	 * -1.
	 */
	private int soundID = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set. Calling
		// this first keeps that order whatever super.onCreate does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resets the shared static counter, so paging for this instance starts again at page 2.
		URL_TAG = 1;
		
		// get menu object
		menu = getSlideMenu();
		
		// The first feed page is fetched only when a network is available; otherwise nothing loads
		// until the refresh button is tapped.
		if(Utilities.isNetworkAvailable(this)){
			new loadRSSFeedItems().execute("http://news.visionapps.example/category/vision-care/astigmatism/feed/?paged=%25");
		}
		connText = (TextView) findViewById(R.id.noInternetConn);
		refreshConn = (Button) findViewById(R.id.refreshConn);
        refreshConn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Refresh repeats the first-page fetch and shows a toast. onPostExecute appends
				// whatever the task returns to the list.
				if(Utilities.isNetworkAvailable(MainActivity.this)){
					new loadRSSFeedItems().execute("http://news.visionapps.example/category/vision-care/astigmatism/feed/?paged=%25");
					Toast.makeText(MainActivity.this, getResources().getString(R.string.internetToast), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MainActivity.this, getResources().getString(R.string.noInternetToast), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Loads the light font and applies it to the offline views. It then reads the locale
		// language that playSound compares later, the shared preferences with their editor, and
		// the cached mute flag.
		try {
			type = Typeface.createFromAsset(getAssets(),
					"ProximaNova-Light.otf");
			connText.setTypeface(type);
			refreshConn.setTypeface(type);
			language = Locale.getDefault().getLanguage();
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = prefs.edit();
			IS_MUTE = prefs.getBoolean("mute", false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			typeHelveticaBold = Typeface.createFromAsset(getAssets(),
					"helvetica-neue-bold.ttf");
			typeOpenSansItalic = Typeface.createFromAsset(getAssets(),
					"OpenSans-Italic.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String lang = Locale.getDefault().getLanguage();
		eyeCarePlusText1 = (TextView) findViewById(R.id.eyeCarePlusText1);
		eyeCarePlusText2 = (TextView) findViewById(R.id.eyeCarePlusText2);

			// The italic typeface stays null when its asset failed to load, and in that case the
			// view keeps its default font.
			if (typeOpenSansItalic != null) {
				eyeCarePlusText2.setTypeface(typeOpenSansItalic);
			}
			// Both branches color and bold the first word or words with the first color, then
			// color and bold the rest with the second, skipping the space. For "EYE CARE PLUS",
			// the spans are 0–8 and 9–13. For the Russian title, the first word has length 6, so
			// the spans are 0–6 and 7–11.
			if (lang.equalsIgnoreCase("ru")) {
				SpannableString str = new SpannableString("ЗРЕНИЕ ПЛЮС");
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")),
						0, "ЗРЕНИЕ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new StyleSpan(Typeface.BOLD), 0, "ЗРЕНИЕ".length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")),
						"ЗРЕНИЕ".length() + 1, "ЗРЕНИЕ ПЛЮС".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new StyleSpan(Typeface.BOLD), "ЗРЕНИЕ".length() + 1,
						"ЗРЕНИЕ ПЛЮС".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				eyeCarePlusText1.setText(str);
			} else {
				SpannableString str = new SpannableString("EYE CARE PLUS");
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")),
						0, "EYE CARE".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new StyleSpan(Typeface.BOLD), 0, "EYE CARE".length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")),
						"EYE CARE".length() + 1, "EYE CARE PLUS".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new StyleSpan(Typeface.BOLD), "EYE CARE".length() + 1,
						"EYE CARE PLUS".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				eyeCarePlusText1.setText(str);
			}
			
			// Writes "rated" as the string "false" only when the key is absent, so an existing
			// value is never overwritten here.
			if(prefs.getString("rated", null) == null){
				editor.putString("rated", "false");
				editor.commit();
			}
			
			// "first_run" defaults to true and is cleared to false straight away, so the flag is
			// true only on the first launch with empty preferences.
			FIRSHT_RUN_FLAG = prefs.getBoolean("first_run", true);
			
			if(FIRSHT_RUN_FLAG){
				editor.putBoolean("first_run", false);
				editor.commit();
			}


		
		startBtnlayout = (LinearLayout) findViewById(R.id.starBtnLayout);
		startBtn = (Button) findViewById(R.id.startImage);
		startBtn.setTypeface(typeHelveticaBold);
		// Start button: vibrates and stores the question order in the shared holder. It then
		// builds the hint dialog, wires Next and Skip, sizes the background gradient to the screen
		// density, shows the dialog, starts the hint chain and requests an interstitial.
		startBtn.setOnClickListener(new View.OnClickListener() {

		@SuppressLint("InlinedApi")
		@Override
		public void onClick(View v) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
			vibrator.vibrate(20);
			
			// Question order passed to the shared holder is [0, 1, 2, 3].
			ArrayList<Integer> arr = new ArrayList<Integer>(4);
			for (int i = 0; i < 4; i ++){
				arr.add(i);
			}
			DataHolderAstigmatism.getInstance().setQuestions(arr);
			
			dialog = new Dialog(MainActivity.this, R.style.Theme_CustomDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
            dialog.setContentView(R.layout.popup_hint);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            // Dismissing the dialog cancels a pending test launch through removeHandler, and this
            // includes Back, because the dialog is cancelable. The launch Runnable also dismisses
            // the dialog, but by then the launch is already running.
            dialog.setOnDismissListener(
            		   new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							removeHandler();
							if (dialog != null){
								dialog.dismiss();
							}
						}
					});
            
            hintTextTop = (TextView) dialog.findViewById(R.id.hintTextTop);
            
            try {
				firstHintAnimation(HINT_ANIMATION_TIMEOUT);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
            
            hintTextNext = (TextView) dialog.findViewById(R.id.hintTextNext);
            LinearLayout hintLayout = (LinearLayout) dialog.findViewById(R.id.hintLayout);
            hintTextNext.setTypeface(type);
            hintTextNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Next advances one step. From 0 it plays the first hint at once and marks 1;
					// from 1 and 2 it plays the second or third hint at once. At 3, with the grid
					// shown, it schedules the test launch in 300 ms. Each animation's end still
					// queues the next step with the 40 s offset, so tapping Next at 1 plays the
					// second hint now, and its end then sets 2 and queues the third hint 40 s
					// later.
					switch (HINT_ANIMATION_ID) {
					case 0:
						firstHintAnimation(0);
						HINT_ANIMATION_ID = 1;
						break;
					case 1:
						secondHintAnimation(0);
						HINT_ANIMATION_ID = 2;
						break;
					case 2:
						thirdHintAnimation(0);
						HINT_ANIMATION_ID = 3;
						break;
					case 3:
						// removeHandler runs first because createHandler posts only while mHandler
						// is null; this drops any earlier pending launch before a new one is
						// posted.
						removeHandler();
						createHandler(300);
						break;
					default:
						HINT_ANIMATION_ID = 0;
						break;
					}
					
				}
			});
            
            hintTextSkip = (TextView) dialog.findViewById(R.id.hintTextSkip);
            hintTextSkip.setTypeface(type);
            // Skip schedules the launch in 300 ms, whatever the current hint step is.
            hintTextSkip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeHandler();
					createHandler(300);					
				}
			});
            
			 hintTextTop = (TextView) dialog.findViewById(R.id.hintTextTop);
			 hintImage1 = ((ImageView) dialog.findViewById(R.id.hintImage1));
			 hintImage2 = ((ImageView) dialog.findViewById(R.id.hintImage2));
			 hintImage3 = ((ImageView) dialog.findViewById(R.id.hintImage3));
			 hintGrid = ((ImageView) dialog.findViewById(R.id.hintGrid));
			 
			 vf = ((ViewFlipper) dialog.findViewById(R.id.viewFlipper));
			 
			 GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_green);
			 DisplayMetrics metrics = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 int density = metrics.densityDpi;
			 
			 // Gradient radius per density bucket. For example, xhdpi gets 700 and xxhdpi gets
			 // 1000, while any density not listed, such as tvdpi, falls to 500.
			 switch(density) {
		        case DisplayMetrics.DENSITY_HIGH:
		            gd.setGradientRadius(550);
		            break;
		        case DisplayMetrics.DENSITY_MEDIUM:
		        	gd.setGradientRadius(400);
		            break;
		        case DisplayMetrics.DENSITY_LOW:
		        	gd.setGradientRadius(250);
		            break;
		        case DisplayMetrics.DENSITY_XHIGH:
		        	gd.setGradientRadius(700);
		        	break;
		        case DisplayMetrics.DENSITY_XXHIGH:
		        	gd.setGradientRadius(1000);
		        	break;
		        default:
		        	gd.setGradientRadius(500);
		            break;
		    }
			 try {
				// The sized gradient goes into the shared holder as well as onto the hint layout.
				// A failure in either step is only printed.
				DataHolderAstigmatism.getInstance().setGD(gd);
				hintLayout.setBackgroundDrawable(gd);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			 // Window attributes are changed after show(). The current attributes are copied
			 // first, so that only width and height change when they are set back.
			 dialog.show();
				
			 /* full screen hack */
			 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			 Window window = dialog.getWindow();
			 lp.copyFrom(window.getAttributes());
			
			 /* dialog's width and height set here */
			 lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			 lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			 window.setAttributes(lp);
			 
			 try {
					// Starts the automatic chain on this dialog's flipper. The first hint plays
					// after the 40 s offset, and each animation's end starts the next.
					firstHintAnimation(HINT_ANIMATION_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
			 try {
					AdRequest adRequest = new AdRequest();
			        // Requests a fresh interstitial on each press; exceptions, including a null
			        // interstitialAd, are only printed.
			        interstitialAd.loadAd(adRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			});

			mainMenuInfo = (ImageView) findViewById(R.id.mainMenuInfo);
			mainMenuHelp = (ImageView) findViewById(R.id.mainMenuHelp);
			mainMenuContact = (ImageView) findViewById(R.id.mainMenuContact);
			
			mainMenuContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try {
						EasyTracker easyTracker = EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder
							      .createEvent("primary_menu",     // Event category (required)
							                   "Top Buttons",  // Event action (required)
							                   "concact_button_pressed",   // Event label
							                   null)            // Event value
							      .build());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message/rfc822 type makes the chooser offer mail apps. Recipient,
					// subject and body are filled in before the chooser opens, and a missing mail
					// client shows a toast instead.
					final Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "support@appmaker.example" });

					
					
					i.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getResources().getString(R.string.mail_subject));
					i.putExtra(android.content.Intent.EXTRA_TEXT,
							getResources().getString(R.string.mail_body));
					try {
						startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(MainActivity.this,
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			mainMenuInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						EasyTracker easyTracker = EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder
							      .createEvent("ui_action",     // Event category (required)
							                   "button_press",  // Event action (required)
							                   "info_button_pressed",   // Event label
							                   null)            // Event value
							      .build());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// Loads the light font again on each tap and passes it to the info dialog
						// builder.
						Utilities.createInfoDialog(MainActivity.this, Typeface.createFromAsset(getAssets(),
								"ProximaNova-Light.otf"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			mainMenuHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						// Turns off SHOW_HINTS in the shared holder before opening the help screen
						// with the custom slide-up transition.
						DataHolderAstigmatism.getInstance().setSHOW_HINTS(false);
						Intent helpActivity = new Intent (MainActivity.this, HelpActivity.class);
					    startActivity(helpActivity);
					    overridePendingTransition(R.anim.slide_in_up, R.anim.help_slide_in_up);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			});
			
			TextView titleCommunity = (TextView) findViewById(R.id.titleCommunity);
			TextView titleSetting = (TextView) findViewById(R.id.titleSetting);
			TextView titleMenu = (TextView) findViewById(R.id.titleMenu);	
			TextView menuSound = (TextView) findViewById(R.id.menuSound);
			TextView menuVersion = (TextView) findViewById(R.id.menuVersion);
			TextView menuSite = (TextView) findViewById(R.id.menuSite);
			TextView menuPowered = (TextView) findViewById(R.id.menuPowered);
			TextView secMenuHeader = (TextView) findViewById(R.id.secondaryMenuHeadertext);
			
			    
			    if (type != null) {
			    	secMenuHeader.setTypeface(type);
					titleCommunity.setTypeface(type);
					titleSetting.setTypeface(type);
					titleMenu.setTypeface(type);
					menuSound.setTypeface(type);
					menuVersion.setTypeface(type);
					menuSite.setTypeface(type);
					menuPowered.setTypeface(type);
			    }
			    
			    
			    // Created after the start button's listener is set; that listener reads the static
			    // field only when tapped.
			    try {
					interstitialAd = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					interstitialAd.setAdListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    
			    GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			     
			    // Get tracker.
			     Tracker t = GoogleAnalytics.getInstance(this)
			         .getTracker("UA-XXXXXXXX-X");
			 
			     // Send a screen view.
			     HashMap<String, String> hitParameters = new HashMap<String, String>();
			     // "&t" sets the hit type to appview and "&cd" sets the screen name, both sent in
			     // one hit through the tracker.
			     hitParameters.put("&t", "appview");
			     hitParameters.put("&cd", "MainActivity (Start Screen) ");
			     t.send(hitParameters);
			     
			     
			    Button slideMenuLike = (Button) findViewById(R.id.primaryMenuLike);
			    slideMenuLike.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/visionapps")));
					}
				});
			    Button slideMenuFollow = (Button) findViewById(R.id.primaryMenuFollow);
			    slideMenuFollow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://twitter.com/appmaker")));
					}
				});
			    Button slideMenuPlus = (Button) findViewById(R.id.primaryMenuPlus);
			    slideMenuPlus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://plus.google.com/+VisionApps/posts")));
					}
				});
			    Button slideMenuShare = (Button) findViewById(R.id.primaryMenuShareBtn);
			    slideMenuShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							EasyTracker easyTracker = EasyTracker.getInstance(context);
							easyTracker.send(MapBuilder
								      .createEvent("primary_menu",     // Event category (required)
								                   "social_buttons",  // Event action (required)
								                   "share_button_pressed",   // Event label
								                   null)            // Event value
								      .build());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalbenex.astigmatism");
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent, "Share App"));	
					}
				});
			    Button slideMenuRate = (Button) findViewById(R.id.primaryMenuRateBtn);
			    slideMenuRate.setOnClickListener(new View.OnClickListener() {
			    	
			    	// This flag lives in the listener, so it is reset at each click: a failed
			    	// market launch always falls back to the web page.
			    	private boolean SUCCESS_REQUEST = false;
			    	
			    	@Override
					public void onClick(View v) {
			    		SUCCESS_REQUEST = false;
			    		final String appName = "com.dalbenex.astigmatism";
						try {
							EasyTracker easyTracker = EasyTracker.getInstance(context);
							easyTracker.send(MapBuilder
								      .createEvent("primary_menu",     // Event category (required)
								                   "social_buttons",  // Event action (required)
								                   "rate_button_pressed",   // Event label
								                   null)            // Event value
								      .build());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appName)));
							SUCCESS_REQUEST = true;
						} catch (ActivityNotFoundException anfe) {
							anfe.printStackTrace();
						}
				
						if (SUCCESS_REQUEST == false) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appName)));
							} catch (Exception e) {
									e.printStackTrace();
							}
							SUCCESS_REQUEST = false;
						}
					}
				});
			    
			    
			    if (type != null) {
					slideMenuLike.setTypeface(type);
					slideMenuRate.setTypeface(type);
					slideMenuPlus.setTypeface(type);
					slideMenuFollow.setTypeface(type);
					slideMenuShare.setTypeface(type);

				}
			    primaryMenuApps = (LinearLayout) findViewById(R.id.primaryMenuApps);
			    primaryMenuApps.setOnClickListener(new View.OnClickListener() {
			    	
					@Override
					public void onClick(View v) {
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			    startBtnlayout = (LinearLayout) findViewById(R.id.starBtnLayout);
			    menuIconLeft = (ImageView) findViewById(R.id.menu_icon_left);
			    menuIconRight = (ImageView) findViewById(R.id.menu_icon_right);
			    menuIconLeft.setClickable(true);
			    menuIconLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							EasyTracker easyTracker = EasyTracker.getInstance(context);
							easyTracker.send(MapBuilder
								      .createEvent("main",     // Event category (required)
								                   "menu",  // Event action (required)
								                   "left_menu",   // Event label
								                   null)            // Event value
								      .build());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each icon opens the menu only when it is closed; the left and right
						// icons differ only in the first argument passed to open.
						if(!menu.isOpen()){
							menu.open(false, true);
						}
					}
				});
			    menuIconRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							EasyTracker easyTracker = EasyTracker.getInstance(context);
							easyTracker.send(MapBuilder
								      .createEvent("main",     // Event category (required)
								                   "menu",  // Event action (required)
								                   "right_menu",   // Event label
								                   null)            // Event value
								      .build());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(!menu.isOpen()){
							menu.open(true, true);
						}
					}
				});
			    
			    // sound checker
			    
			    soundCheck = (CheckBox) findViewById(R.id.chkSound);
			    // The checkbox shows the inverse of the "mute" preference: checked means sound is
			    // on.
			    IS_MUTE = prefs.getBoolean("mute", false);
			    if (IS_MUTE) {
					soundCheck.setChecked(false);
				} else {
					soundCheck.setChecked(true);
				}
			    
			    soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stores the inverse of the checkbox state under "mute"; commit writes it
					// synchronously.
					if (isChecked) {
						editor.putBoolean("mute", false);
						editor.commit();

					} else {
						editor.putBoolean("mute", true);
						editor.commit();

					}

				}

			});
			    
			RelativeLayout soundCheckLayout = (RelativeLayout) findViewById(R.id.primaryMenuApps2);
			 // Tapping the row toggles the checkbox. setChecked also fires the change listener
			 // above, so the preference is written twice with the same value.
			 soundCheckLayout.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							if (soundCheck.isChecked()) {
								soundCheck.setChecked(false);
								editor.putBoolean("mute", true);
								editor.commit();
							} else {
								soundCheck.setChecked(true);
								editor.putBoolean("mute", false);
								editor.commit();
							}
						}
					});
			 
	}

	/**
	 * Sends a "play_button" analytics event and ignores the view; any analytics failure is only
	 * printed.
	 */
	public void onClick(View v) {
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder
				      .createEvent("ui_action",     // Event category (required)
				                   "button_press",  // Event action (required)
				                   "play_button",   // Event label
				                   null)            // Event value
				      .build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning false keeps the inflated options menu from being shown, since Android displays
		// it only when this returns true.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public Context getMainContext() {
		return this;
	}

	/**
	 * Dismisses the attention dialog when one exists; with null it does nothing.
	 */
	public void closeAttention(View v) {
		if (attentionDialog != null) {
			attentionDialog.dismiss();

		}
	}

	/**
	 * Posts a delayed launch only when no handler exists, so a second call without removeHandler
	 * keeps the first pending launch. The Runnable dismisses the dialog, resets the hint step to 0
	 * and starts the test. Dismissing fires onDismiss, which clears mHandler for the next round.
	 * For example, Skip runs removeHandler and then createHandler(300), and the test starts about
	 * 300 ms later unless the dialog is dismissed first.
	 */
	private void createHandler(int offset) {
		try {
			if (mHandler == null){
				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null){
							dialog.dismiss();
						}
						HINT_ANIMATION_ID = 0;
						Intent intent = new Intent(MainActivity.this, TestActivityAstigmatism.class);
		                startActivity(intent);
					}
				}, offset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * removeMessages(0) also removes the posted Runnable, whose message has the code 0. Dropping
	 * the reference lets createHandler post again.
	 */
	private void removeHandler() {
		try {
			if (mHandler != null){
				mHandler.removeMessages(0);
                mHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The interstitial callbacks only log under LOG_TAG.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		Log.d(LOG_TAG, "onDismissScreen");
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		String message = "onFailedToReceiveAd (" + error + ")";
        Log.d(LOG_TAG, message);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(LOG_TAG, "onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d(LOG_TAG, "onPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad ad) {
	    Log.d(LOG_TAG, "onReceiveAd");
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // activityStart here pairs with activityStop in onStop, so EasyTracker sees the visible
	    // span of this activity.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
    public void onContentChanged() {
        super.onContentChanged();

        setSlideRole(R.layout.layout_primary_menu);
        setSlideRole(R.layout.layout_secondary_menu);
        setSlideRole(R.layout.activity_main);


        getSlideMenu().setOnSlideStateChangeListener(this);
    }

	@Override
	public void onSlideOffsetChange(float offsetPercent) {
		
		
	}
	
	
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onSlideStateChange(int slideState) {
			
	}
	
	/**
	 * Loads hint_anim, then overrides its duration to 400 ms and applies the given start offset.
	 * When it ends, it marks step 1 and queues the second hint with the 40 s offset. If vf is
	 * null, nothing animates, so the listener never fires and the chain stops here.
	 */
	private void firstHintAnimation(int offset){
		Animation firstAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hint_anim);
        firstAnimation.setDuration(400);
        firstAnimation.setStartOffset(offset);
		
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				HINT_ANIMATION_ID = 1;
				secondHintAnimation(HINT_ANIMATION_TIMEOUT);
			}
		});
        	if (vf != null){
        		vf.setAnimation(firstAnimation);
                vf.startAnimation(firstAnimation);
        	}
       
	}
	
	/**
	 * The top text and the swap from image1 to image2 happen at call time, before the delayed
	 * animation plays. When the animation ends, it marks step 2 and queues the third hint.
	 */
	private void secondHintAnimation(int offset){
		hintTextTop.setText(R.string.hint_swipe);
		hintImage1.setVisibility(View.GONE);
		hintImage2.setVisibility(View.VISIBLE);
		
		Animation secondAnimation = AnimationUtils.loadAnimation(this, R.anim.hint_anim);
        secondAnimation.setDuration(400);
        secondAnimation.setStartOffset(offset);
        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				HINT_ANIMATION_ID = 2;
				thirdHintAnimation(HINT_ANIMATION_TIMEOUT);
			}
		});
        
        if (vf != null){
        	vf.setAnimation(secondAnimation);
            vf.startAnimation(secondAnimation);
    	}
		
        
	}
	
	/**
	 * Swaps image2 for image3 at call time. When the animation ends, it marks step 3, shows the
	 * final text and the grid in place of image3, and plays the voice clip.
	 */
	private void thirdHintAnimation(int offset){
		hintTextTop.setText(R.string.hint_right);
		hintImage2.setVisibility(View.GONE);
		hintImage3.setVisibility(View.VISIBLE);
		
        Animation thirdAnimation = AnimationUtils.loadAnimation(this, R.anim.hint_anim);
        thirdAnimation.setDuration(400);
        thirdAnimation.setStartOffset(offset);
        
        thirdAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				HINT_ANIMATION_ID = 3;
				hintTextTop.setText(R.string.hint_text);
		        hintImage3.setVisibility(View.GONE);
		        hintGrid.setVisibility(View.VISIBLE);
		        playSound();
			}
		});
        
        if (vf != null){
        	vf.setAnimation(thirdAnimation);
            vf.startAnimation(thirdAnimation);
    	}
		
	}
	
	/**
	 * Rereads the mute preference first. Each call builds a new SoundPool and loads the Russian or
	 * the default clip according to the locale language read in onCreate. Loading is asynchronous,
	 * so a worker thread waits 1 s before playing.
	 */
	private void playSound(){
		IS_MUTE =  prefs.getBoolean("mute", false);
		if (!IS_MUTE){
			try {
				final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				if (language.equalsIgnoreCase("ru")){
					soundID = soundPool.load(context, R.raw.help_ru, 1);
				} else {
					soundID = soundPool.load(context, R.raw.help, 1);
				}
				
				// give the pool time to load the sample before playing it
				new Thread ( new Runnable (){

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The current music stream volume index is used for both the left and
						// right channels.
						float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						 if (soundID != -1){
							 soundPool.play(soundID,volume, volume, 1, 0, 1.0f);
					     }
						
					}
					 
				 }).start();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	
	
	/**
	 * Each instance fetches one feed page. onPreExecute binds the list, doInBackground parses the
	 * page into this task's own list, and onPostExecute appends that list to the shared
	 * rssItemList on the main thread.
	 */
	class loadRSSFeedItems extends AsyncTask<String, String, String> {
		 
		// initialize  List<HashMap<String, String>> 
        List<HashMap<String, String>> rssItemListForAdapter = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
 
        /**
         * Before starting background thread show the loading view
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
 
            try {
            	// The list, its listener and its loading view are bound again on every run;
            	// failures are only printed.
            	listView = (EndlessListView) findViewById(R.id.secondaryMenuListview);
        		listView.setListener(MainActivity.this);
                listView.setLoadingView(R.layout.loading_layout);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
 
        /**
         * Parsing the RSS feed in background thread
         * */
        @Override
        protected String doInBackground(String... args) {
        	try {
        		

        		// Only the first argument is used, as the feed URL.
        		String rss_url = args[0];
    			// get rss links from articles urls
                rssItems = rssParser.getRSSFeedItems(rss_url);
                
                // Any exception, for example a null description, stops the loop. Maps already
                // added are kept, and onPostExecute still runs with them.
                for (RSSItem item : rssItems) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_TITLE, item.getTitle());
                    map.put(TAG_LINK, item.getLink());
                    map.put(TAG_PUB_DATE, item.getPubdate());
                    
                    String description = item.getDescription();
                    // A description over 100 characters becomes its first 97 characters plus "..",
                    // which gives 99 characters. A 150-character description becomes 99
                    // characters, while one of exactly 100 is kept as is.
                    if (description.length() > 100) {
                    	description = description.substring(0, 97) + "..";
                    }
                    map.put(TAG_DESRIPTION, description);
                    map.put(TAG_COMMENTS, item.getComments());
                    map.put(TAG_SLASHCOMMENTS, item.getSlashComments());
                    
                    
                    
                    rssItemListForAdapter.add(map);
                    
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            // The result is unused; onPostExecute reads this task's list instead.
            return null;
        }
 
        /**
         * After completing background task show the data in UI
         * **/
        @Override
        protected void onPostExecute(String args) {
 
            // onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
            // immediately.
            runOnUiThread(new Runnable() {
 
                @Override
                public void run() {
                    try {
                    	// Adding fetched data to rssItemList for ListViewAdapter
                        rssItemList.addAll(rssItemListForAdapter);
                        
                        // create the adapter only once
                        if(adapter == null){
                        	// create ListViewAdapter
                            adapter = new CustomListViewAdapter(MainActivity.this,
                            		rssItemList);
                            // The adapter is built once over rssItemList, so later pages only need
                            // notifyDataSetChanged.
                            listView.setAdapter(adapter);                            
                        }
                        //remove loading view
						listView.removeLoadingView(R.layout.loading_layout);

						adapter.notifyDataSetChanged();
						
						listView.invalidate(); 
					    listView.requestLayout();
					    // The offline text and refresh button are hidden only once at least one
					    // item has loaded; an empty result leaves them as they were.
					    if (! rssItemList.isEmpty()){
					    	listView.setVisibility(View.VISIBLE);
					    	connText.setVisibility(View.GONE);
					    	refreshConn.setVisibility(View.GONE);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                }
            });
 
        }
	}
	
	/**
	 * EndlessListView calls this, through the listener set in onPreExecute, when it needs more
	 * rows.
	 */
	@Override
	public void loadData() {
		try {
			// URL_TAG is static and is reset to 1 in onCreate, so the first call asks for page 2.
			// Pages 2, 3 and 4 are fetched, and from the call that makes it 5 onwards only the
			// footer view is set. The first page comes from the astigmatism feed in onCreate,
			// and these pages come from the same feed.
			URL_TAG++;
			if(URL_TAG < 5){
				new loadRSSFeedItems().execute("http://news.visionapps.example/category/vision-care/astigmatism/feed/?paged=" + String.valueOf(URL_TAG));
			} else {
				// Once the counter reaches 5, the footer layout replaces the loading view and no
				// further page is requested.
				listView.setLoadingView(R.layout.listview_footer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
