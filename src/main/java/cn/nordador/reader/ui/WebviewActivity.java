/*
 * Loads the URL passed in "listAdUrl" in a full-screen WebView.
 */
package cn.nordador.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.nordador.reader.R;

/** Shows the ad link passed as "listAdUrl". */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		// Setting a WebViewClient keeps the links the user follows inside this WebView instead of
		// opening an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("listAdUrl"));
	}
}
