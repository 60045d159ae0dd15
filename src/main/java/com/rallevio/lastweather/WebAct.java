/*
 * Shows a mobile web search results page in a WebView, with the query taken from the "Q" extra of
 * the starting intent.
 */
package com.rallevio.lastweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebAct extends Activity {
	
	WebView wvBlog;
	

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		Intent intent = getIntent();
		String q = intent.getStringExtra("Q");
		
		// q is appended as is without encoding; a missing extra makes the query the text "null".
		String url = "https://m.search.daum.net/search?w=tot&q="+ q;
		
		wvBlog = findViewById(R.id.wv_blog);
		
		wvBlog.getSettings().setJavaScriptEnabled(true);
		wvBlog.getSettings().setBuiltInZoomControls(false);       //Disable +- zoom buttons
		wvBlog.getSettings().setSupportZoom(false);               //Disable pinch-zoom
		
		// Wide viewport and overview mode together fit the page's width to the screen.
		wvBlog.getSettings().setLoadWithOverviewMode(true);
	    wvBlog.getSettings().setUseWideViewPort(true);
		
		wvBlog.setBackgroundColor(Color.TRANSPARENT);
		wvBlog.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		wvBlog.loadUrl(url);
		
		
		
	}

	/**
	 * Back uses the default behavior and closes this page.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
