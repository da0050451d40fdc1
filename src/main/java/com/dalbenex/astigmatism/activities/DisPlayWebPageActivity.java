package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the web page whose address comes in the "page_url" extra: a news item or its comments.
 */
public class DisPlayWebPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the window takes no feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(this);
		webView.loadUrl(getIntent().getStringExtra("page_url"));
		setContentView(webView);
	}
}
