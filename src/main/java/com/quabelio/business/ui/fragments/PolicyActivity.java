/*
 * Shows the web page named by the LOADED_URL intent extra in a WebView, with an Up button in the
 * action bar that finishes the activity. An indeterminate progress dialog stays up until the
 * WebViewClient reports that a page has finished loading. If no URL was passed, the dialog is
 * closed right away.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabelio.business.R;

public class PolicyActivity extends Activity {

	static public final String TITLE_ID = "title_id";

	static public final String LOADED_URL = "url";

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.merchant_terms);
		getActionBar().setDisplayShowTitleEnabled(false);
		WebView webView = (WebView) findViewById(R.id.webView);
		Bundle arguments = getIntent().getExtras();
		String url = null;
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.please_wait));

		dialog.show();
		// The client is set before loadUrl, so the first onPageFinished is sure to reach the
		// dialog.
		webView.setWebViewClient(new Callback());
		if (arguments != null && arguments.containsKey(LOADED_URL)) {
			url = arguments.getString(LOADED_URL);
		}

		if (url != null) {
			webView.loadUrl(url);
		} else {
			// No page will finish loading, so the dialog is closed here.
			dialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (android.R.id.home == item.getItemId()) {
			// finish() is called for Up, and the superclass still handles the item afterwards.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class Callback extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// This runs for every page that finishes, including pages reached by following links,
			// so dismiss can be called more than once.
			dialog.dismiss();
			super.onPageFinished(view, url);
		}

	}
}
