/*
 * Shows the answer screen of a repeated astigmatism test. A tap on one of two answer buttons is
 * recorded as a per-eye result in the shared DataHolderAstigmatism singleton, and the user is then
 * routed to the next screen. The question number kept in that singleton drives the flow: at 0 a
 * sound clip plays on entry, below 3 the user goes back to TestActivityAstigmatism, and from 3 the
 * next answer opens ResultActivityAstigmatism. The singleton's SHOW_HINT flag decides which eye an
 * answer counts for, and it is cleared when the one-time hint dialog between the eyes appears. The
 * hardware menu key opens a dialog with home, help, share and a mute toggle, saved in default
 * shared preferences under "mute" and read back in onCreate.
 */
package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;
import com.dalbenex.astigmatism.util.DataHolderAstigmatism;
import com.dalbenex.astigmatism.util.OnSwipeTouchListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class AnswersActivityAstigmatism extends Activity{  
	
	private Button answer1;
	private Button answer4;
	private Button menuShare;
	private TextView pauseText;
	private Dialog dialog;
	private Dialog menusDialog;
	/**
	 * Two-letter code of the device's default locale, read in onCreate; playSound picks its clip
	 * from it.
	 */
	private String language;
	
	Drawable selectImg;	
	Button menuHome, menuHelp, menuSound;
	Button menuSoundMute, menuSoundUnmute;
	TextView hintTextSkip;

	/**
	 * Written by selectAnswer but not read anywhere in this class.
	 */
	String SELECTED_ANSWER = "";
	boolean IS_ANSWER_SELECTED = false;
	/**
	 * Local copy of the singleton's question number; callResultIntent refreshes it before each
	 * use, so the singleton stays the source of truth.
	 */
	private int currentQuestionNumber = 0;
	boolean SHOW_HINT = true;
	private Typeface type;
	LinearLayout answersLayout;
	/**
	 * Stays -1 when loading the clip throws, which makes the playback thread skip play().
	 */
	private int soundID = -1;
	private SharedPreferences prefs;
	private Editor editor;
	/**
	 * Mirror of the "mute" preference; the menu toggles update this field and the preference
	 * together so they stay in step.
	 */
	private boolean IS_MUTE;
	/**
	 * Non-null only while a dismiss of the hint dialog is pending or has been posted;
	 * createHandler posts nothing while it is set.
	 */
	private Handler mHandler;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_answers_astigmatism);	   
	    
	    // A failure in here leaves type null or IS_MUTE false, which the later null checks on type
	    // allow for.
	    try {
	    	language = Locale.getDefault().getLanguage();
	    	
	    	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        editor = prefs.edit();
	        
	        IS_MUTE = prefs.getBoolean("mute", false);
	        
	    	type = Typeface.createFromAsset(getAssets(),"ProximaNova-Light.otf");
	    	
	    	// Paired with setActive(false) in onDestroy, so the singleton can tell whether this
	    	// screen exists.
	    	DataHolderAstigmatism.getInstance().setActive(true);
	    	
	    } catch (Exception e1) {
			e1.printStackTrace();
		}
	    
	    // The clip plays only on the first question, not on every return to this screen.
	    if( DataHolderAstigmatism.getInstance().getQuestionNumber() == 0 ) {
			
			playSound();
			
		}
	    
	    currentQuestionNumber = DataHolderAstigmatism.getInstance().getQuestionNumber();
	    
	    TextView txt = (TextView) findViewById( R.id.questionText );
	    
	    if( type != null ) {
	    	txt.setTypeface(type);
	    }
	    
	    selectImg = getResources().getDrawable(R.drawable.select);
	    
	    answersLayout = (LinearLayout) findViewById( R.id.answersLayout );
	    // Swiping right goes back to the test picture without changing the question number, using
	    // the reverse animation pair also used by onBackPressed.
	    answersLayout.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
            	
            	Intent i = new Intent( AnswersActivityAstigmatism.this , TestActivityAstigmatism.class);
                startActivity( i );
                overridePendingTransition( R.anim.left_to_right2,R.anim.right_to_left2 );
                finish();
                
            }
        });    
	    
	    // drawAnswerViews can throw a NullPointerException outside its own try if the buttons are
	    // not found; this catch keeps onCreate from failing.
	    try{
	    	
			drawAnswerViews();
			
    	} catch( Exception e ) {
    		e.printStackTrace();
    	}

    }
	
	/**
	 * Builds a new SoundPool (up to 10 streams, music stream) and starts loading the
	 * locale-specific clip; when not muted, a background thread waits and then plays it once.
	 */
	private void playSound() {
		
		// Get the AudioManager
		final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			
		final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);		

		try {
			
			// The "ru" language code selects a separate raw resource; every other locale uses the
			// default clip.
			if( language.equalsIgnoreCase("ru") ) {
				soundID = soundPool.load(this, R.raw.question_ru, 1);
			} else {
				soundID = soundPool.load(this, R.raw.question, 1);
			}
									
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
		
		// Muting stops only playback; the clip is still loaded above.
		if(!IS_MUTE ) {
			new Thread(new Runnable() {
				 
				public void run() {
			 
					try {
						 
						// Give the sound pool time to finish loading
						Thread.sleep(500);
						
						float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						if( soundID != -1 ) {
							// Priority 1, loop 0 (play once), rate 1.0.
							soundPool.play(soundID, volume, volume, 1, 0, 1.0f);
						}
			 
					} catch (Exception e) 
					{e.printStackTrace();}
						
				}	
				 
			}).start();
		}

	}
	
	/**
	 * Finds the two answer buttons, sets their labels and font, and wires both to the same
	 * sequence: record the answer with selectAnswer, then move on with callResultIntent.
	 */
	public void drawAnswerViews(){   	
    	
    	try {
    	
	    	answer1 = (Button) findViewById( R.id.answerBtn1 );
	    	answer4 = (Button) findViewById( R.id.answerBtn4 );
	    	
	    	// selectAnswer tells the buttons apart by comparing this label text with the same
	    	// string resources, so the labels must stay these exact strings.
	    	answer1.setText( R.string.answer1 );
	    	answer4.setText( R.string.non_of_above );
			
	    } catch( Exception e ) {
	    	
	    	e.printStackTrace();
	    	
	    }
    	
    	if( type != null ) {
    		answer1.setTypeface(type);
	    	answer4.setTypeface(type);
    	}
    	
    	answer1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
					try {
						
						selectAnswer( answer1 );
						callResultIntent();
						
					} catch( Exception e ) {
						e.printStackTrace();
					}
									
				}
		});	
    	
    	answer4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
					try {
						selectAnswer( answer4 );
						callResultIntent();
					} catch( Exception e ) {
						e.printStackTrace();
					}
									
				}
		});	
	}
	
	/**
	 * Locks the answer buttons, advances the shared question number and, after a short delay,
	 * moves to the next screen. Example, assuming SHOW_HINT starts true: at 0 the number becomes 1
	 * and the test screen reopens; at 1 it becomes 2, the hint dialog shows and SHOW_HINT turns
	 * false; at 2 it becomes 3 and the test screen reopens; at 3 the number is left alone and the
	 * result screen opens.
	 */
	public void callResultIntent() {
		
		try {
			
			// Disabling both buttons stops a second tap from recording a second answer and
			// advancing the number twice before the delayed transition runs.
			answer1.setClickable( false );
			answer4.setClickable( false );
			
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		currentQuestionNumber = DataHolderAstigmatism.getInstance().getQuestionNumber();
		
		  if( currentQuestionNumber < 1 ) {
			  
			  DataHolderAstigmatism.getInstance().setQuestionNumber(currentQuestionNumber + 1);
			  
		  		Handler handler = new Handler(); 
	    		handler.postDelayed(new Runnable() { 
	    			public void run() { 			    		    
	    				try{
	    					Intent i = new Intent( AnswersActivityAstigmatism.this , TestActivityAstigmatism.class);
	    					startActivity( i );
	    					overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left );
	    					finish();
	    				} catch(Exception e) {
	    					e.printStackTrace();
	    				}
	    		    	
	    		    	
	    		    } 
	    		 }, 100);
	    		
            } else if( currentQuestionNumber < 3 ) {
            	
            	DataHolderAstigmatism.getInstance().setQuestionNumber(currentQuestionNumber + 1);
				
				// The hint separates the two eyes, so it is shown at most once per run. The flag
				// is cleared right after posting, which makes later answers count for the right
				// eye.
				if( DataHolderAstigmatism.getInstance().isSHOW_HINT() ) {
					
					Handler handler = new Handler(); 
		    		handler.postDelayed(new Runnable() { 
		    			public void run() {
		    				
		    				try {
		    					
		    					showHint();
		    					    		    	
		    					
		    				} catch(Exception e) {
		    					e.printStackTrace();
		    				}
		    		    	
		    		    } 
		    		 }, 100);
					
					// This runs before the posted showHint, so the flag is already false when the
					// dialog appears.
					DataHolderAstigmatism.getInstance().setSHOW_HINT(false);
					
				} else {
					
					Handler handler = new Handler(); 
		    		handler.postDelayed(new Runnable() { 
		    			public void run() { 			    		    
		    				try{
		    					Intent i = new Intent( AnswersActivityAstigmatism.this , TestActivityAstigmatism.class);
		    					startActivity( i );
		    					overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left );
		    					finish();
		    				} catch(Exception e) {
		    					e.printStackTrace();
		    				}
		    		    	
		    		    	
		    		    } 
		    		 }, 100);
					
				}				
		 
            } else {
            	
            	// No further increment here; from question 3 on, every answer leads to the result
            	// screen after 200 ms.
            	Handler handler = new Handler(); 
        		handler.postDelayed(new Runnable() { 
        			public void run() { 
			    		try{
			    			Intent i = new Intent( AnswersActivityAstigmatism.this, ResultActivityAstigmatism.class);
						    startActivity( i );	
							overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left );
							finish();
			    		} catch( Exception e ) {
			    			e.printStackTrace();
			    		}
			    	
			    } 
			 }, 200);
            	
            }
	}
	
	/**
	 * Gives a short vibration, marks the button as selected and updates the per-eye data. While
	 * SHOW_HINT is true the answer counts for the left eye, otherwise for the right. "None of the
	 * above" increments that eye's answer counter, and the first answer sets that eye's LONG flag.
	 */
	public void selectAnswer( Button btn ) {
		
		if( btn != null ) {
			
			try {
				
				Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vib.vibrate(20);
					
				SELECTED_ANSWER = btn.getText().toString();
				
				btn.setBackgroundResource(R.drawable.answer_selected);
				
				IS_ANSWER_SELECTED = true;
				
				// The cast relies on the button text being a plain String, as set from a string
				// resource in drawAnswerViews.
				String answer = (String) btn.getText();
				
				 if( answer.equals( getResources().getString(R.string.non_of_above) ) ) {
					 
					 if( DataHolderAstigmatism.getInstance().isSHOW_HINT() ) {
						 
						 DataHolderAstigmatism.getInstance().setLeftEyeAnswerCounter( (DataHolderAstigmatism.getInstance().getLeftEyeAnswerCounter()+1) );
						 
					 } else {
						 
						 DataHolderAstigmatism.getInstance().setRightEyeAnswerCounter( (DataHolderAstigmatism.getInstance().getRightEyeAnswerCounter()+1) );
						 
					 }
					 
				 } else if( answer.equals( getResources().getString(R.string.answer1) ) ) {
					 
					if( DataHolderAstigmatism.getInstance().isSHOW_HINT() ) {
						 
						DataHolderAstigmatism.getInstance().set_LEFT_EYE_LONG( true );					 
						 
					 } else {
						
						DataHolderAstigmatism.getInstance().set_RIGHT_EYE_LONG( true );
						
					 }
					 
					 
				 }
				 
			} catch( Exception e ) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Shows a full-screen hint that cannot be cancelled. It dismisses itself after 3500 ms, or 300
	 * ms after "skip" is tapped, and every dismissal opens the test screen for the next eye.
	 */
	private void showHint() {
					
		dialog = new Dialog(this,R.style.Theme_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.hint_for_next_eye);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable( false );
		
		// Dismissal is the only way out of this dialog, since cancelling is disabled, so this
		// listener is what continues the test.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
                Intent i = new Intent( AnswersActivityAstigmatism.this , TestActivityAstigmatism.class);
                startActivity(i);
                overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left );
                finish();
                
			}
		});
		
		LinearLayout hintLayout = (LinearLayout) dialog.findViewById( R.id.hintLayout );
		
		// Shared background gradient from the singleton; when it is null the layout keeps its own
		// background.
		GradientDrawable gd = DataHolderAstigmatism.getInstance().getGD();
		
		if( gd != null ) {
    		try{
        		hintLayout.setBackgroundDrawable( gd );
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
		
		hintTextSkip = (TextView) dialog.findViewById( R.id.hintTextSkip );
		hintTextSkip.setTypeface( type );
		
		hintTextSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clearing mHandler first is needed because createHandler posts nothing while
				// mHandler is set. Without this the skip tap would have no effect.
				removeHandler();
				createHandler(300);

			}
		});
		
		if( gd != null ) {
    		try{
        		hintLayout.setBackgroundDrawable( gd );
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
		
		dialog.show();
		
		// Window size is set to fill the screen after show(), copying the existing attributes so
		// only width and height change.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = dialog.getWindow();
	    lp.copyFrom(window.getAttributes());
	    //This makes the dialog take up the full screen
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(lp);
		
		// Starts the automatic dismiss; mHandler stays set afterwards, so later createHandler
		// calls add nothing until removeHandler runs.
		createHandler(3500);
		
	}
	
	/**
	 * On the menu key, logs an analytics event and builds a new menu dialog each time. The key
	 * event is still passed to the superclass afterwards.
	 */
	@Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
   
        if (keycode == KeyEvent.KEYCODE_MENU) {
        	
        	 EasyTracker easyTracker = EasyTracker.getInstance(this);
			 easyTracker.send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "button_press",  // Event action (required)
			                   "menu_button_pressed_from_answer_activity",   // Event label
			                   null)            // Event value
			      .build()
			  );
			
	    	try {
	        	menusDialog = new Dialog( this );
	            menusDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);	            
	            menusDialog.setCanceledOnTouchOutside(true);
	            menusDialog.setContentView(getLayoutInflater().inflate(R.layout.menu_layout, null));
	            
	            menusDialog.setOnKeyListener(new Dialog.OnKeyListener() {
	            	 
	    	        @Override
	    	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    	            // Pressing the menu key again while the dialog has focus closes it, and
	    	            // the key is consumed there.
	    	            if (keyCode == KeyEvent.KEYCODE_MENU && 
	    	                   event.getAction() == KeyEvent.ACTION_DOWN) {
	    	                // Menu key closes the menu
	    	            	if( menusDialog.isShowing() ) {
	    	            		menusDialog.dismiss();
	    	            	}
	    	                return true;
	    	            }
	    	            else return false; // Event should be handled as usual
	    	        }
	            });
	            
	            menusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            
	            pauseText = (TextView) menusDialog.findViewById ( R.id.pauseTitle );
	    		
	    		menuHome = (Button) menusDialog.findViewById( R.id.menuHome );
	    		
	    		menuHome.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
											
						// Resets the shared test state and turns the hint back on so a new run
						// starts from the left eye, then closes this screen.
						DataHolderAstigmatism.getInstance().clearData();
						DataHolderAstigmatism.getInstance().setSHOW_HINT(true);
						
						menusDialog.dismiss();
						finish();

					}
				});
	    		
	    		menuSoundMute = (Button) menusDialog.findViewById( R.id.menuSoundMute );
	    		menuSoundUnmute = (Button) menusDialog.findViewById( R.id.menuSoundUnmute );
	    		
	    		// Only one of the two sound buttons is visible at a time, showing the current mute
	    		// state.
	    		if( !IS_MUTE ) {	    			
	    			menuSoundMute.setVisibility( View.VISIBLE );
		    		menuSoundUnmute.setVisibility( View.INVISIBLE );
	    		} else {	    			
	    			menuSoundMute.setVisibility( View.INVISIBLE );
		    		menuSoundUnmute.setVisibility( View.VISIBLE );
	    		}
	    		
	    		// Both sound buttons run the same toggle: the state flips according to IS_MUTE,
	    		// not according to which button was tapped, and the new value is committed to
	    		// "mute" at once.
	    		menuSoundMute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if( !IS_MUTE ) {
							
							menuSoundMute.setVisibility( View.INVISIBLE );
				    		menuSoundUnmute.setVisibility( View.VISIBLE );
				    		
				    		IS_MUTE = true;
				    		
				    		editor.putBoolean("mute", true );
				            editor.commit();	
							
						} else {
							
							menuSoundMute.setVisibility( View.VISIBLE );
				    		menuSoundUnmute.setVisibility( View.INVISIBLE );
				    		
				    		IS_MUTE = false;
				    		
				    		editor.putBoolean("mute", false);
				            editor.commit();
							
						}				

					}
				});
	    		
	    		menuSoundUnmute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if( !IS_MUTE ) {
							
							menuSoundMute.setVisibility( View.INVISIBLE );
				    		menuSoundUnmute.setVisibility( View.VISIBLE );
				    		
				    		IS_MUTE = true;
				    		
				    		editor.putBoolean("mute", true );
				            editor.commit();
							
						} else {
							
							menuSoundMute.setVisibility( View.VISIBLE );
				    		menuSoundUnmute.setVisibility( View.INVISIBLE );
				    		
				    		IS_MUTE = false;
				    		
				    		editor.putBoolean("mute", false);
				            editor.commit();
							
						}				

					}
				});
	    		
	    		
	    		menuHelp = (Button) menusDialog.findViewById( R.id.menuHelp );    		
	    		menuHelp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Calls setSHOW_HINTS, a different setter from setSHOW_HINT, so the
						// eye-selection flag is not changed. This screen is not finished and stays
						// under the help screen.
						DataHolderAstigmatism.getInstance().setSHOW_HINTS(true);						
						menusDialog.dismiss();

						Intent helpActivity = new Intent(AnswersActivityAstigmatism.this, HelpActivity.class);
						startActivity(helpActivity);
						overridePendingTransition(R.anim.slide_in_up,R.anim.help_slide_in_up);

					}
				});
	    		
	    		menuShare = (Button) menusDialog.findViewById( R.id.menuShare );
	    		menuShare.setOnClickListener(new OnClickListener() {
	         			@Override
	         			public void onClick(View v) {
	         				
	         				Intent sendIntent = new Intent();
	         				sendIntent.setAction(Intent.ACTION_SEND);
	         				sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalbenex.astigmatism" );
	
	         				sendIntent.setType("text/plain");
	         				startActivity(Intent.createChooser(sendIntent, "Share Color Blindness Test"));

	         			}
	         		});
	    		
	    		menuShare.setTypeface(type);
	    		    		
	    		pauseText.setTypeface(type);
	    		menuHome.setTypeface(type);
	    		menuSoundMute.setTypeface(type);
	    		menuSoundUnmute.setTypeface(type);
	    		menuHelp.setTypeface(type);
	    		menusDialog.show();
	    		
	    	} catch (Exception e1) {
	    		e1.printStackTrace();
			}
			
        }
				
        return super.onKeyDown(keycode, e);
    }
    
    /**
     * Back returns to the test picture without changing the question number, just like a right
     * swipe.
     */
    @Override 
	 public void onBackPressed() {
    	
    	try{
			Intent i = new Intent( AnswersActivityAstigmatism.this , TestActivityAstigmatism.class);
			startActivity( i );
			overridePendingTransition( R.anim.left_to_right2,R.anim.right_to_left2 );
			finish();
		} catch( Exception e ) {
			e.printStackTrace();
		}
    	
	}
    
  /**
   * Posts one delayed dismiss of the hint dialog, but only if no handler is held. Example: the
   * first call with 3500 posts a dismiss; a second call before removeHandler does nothing.
   */
  private void createHandler( int offset ) {
		
		try {
    	
    	if( mHandler == null ) {		    		
    		mHandler = new Handler(); 
    		mHandler.postDelayed(new Runnable() { 
    			public void run() { 	    		    
    		    	
    		    	if( dialog != null ) {
    		    		dialog.dismiss();
    		    	}
    		    	
    		    } 
    		 }, offset);
    	}
    	
		} catch( Exception e ) {
			e.printStackTrace();
		}
    	
	}
	
	/**
	 * Sets mHandler to null so the next createHandler call can post a new dismiss.
	 * removeMessages(0) removes only messages with what 0.
	 */
	private void removeHandler(){
		
		try{
			if( mHandler != null ) {
				mHandler.removeMessages(0);
				mHandler = null;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}				
		
	}
	
	@Override
	protected void onStart() {
	 super.onStart();
	 // Analytics start and stop tracking only when the boolean resource enables them; the menu-key
	 // event above is sent without this check.
	 if(getResources().getBoolean(R.bool.analytics_enabled)){
	 EasyTracker.getInstance(this).activityStart(this);
	 }
	}

	@Override
	protected void onStop() {
	 super.onStop();
	 if(getResources().getBoolean(R.bool.analytics_enabled)){
	 EasyTracker.getInstance(this).activityStop(this);
	 }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataHolderAstigmatism.getInstance().setActive(false);
	}

}
