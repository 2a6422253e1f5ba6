/*
 * Test screen that loads fixed HTML containing two links with the activity scheme into a WebView
 * and intercepts every navigation. URLs that start with "activity" are split into PATH and
 * QUERYPARAM extras. Each URL is logged, and true is always returned, so the WebView never loads
 * any link itself.
 */
package com.milalin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TestWebViewActivity extends Activity {
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_test_webview);
		WebView webView = (WebView)findViewById(R.id.webView1);
		String data = "<html><head></head><b>text3:</b>  Text with a <a href=\"activity://a/45\">Activity A</a> : <a href=\"activity://b\">Activity B</a></html> ";
		webView.loadData(data, "text/html", "utf-8");

		webView.setWebViewClient(new WebViewClient() {
		    @Override 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	if(url.startsWith("activity")){
		    		String[] arrTemp = url.substring(url.indexOf("://")+3).split("/");
	                Bundle extras = new Bundle();
	                extras.putString("PATH", arrTemp[0]);
	                extras.putString("QUERYPARAM", arrTemp.length > 1 ? arrTemp[1] : null);
	                //call activity here and put necessary extras
		    	}
		    	else if(url.equalsIgnoreCase("activity_b://b")){}
		    		
		    	Log.e("URL","URL "+ url);
		        // if I return false the webview resolves intents on its own            
		        return true;  
		    }
		});
	}
}
