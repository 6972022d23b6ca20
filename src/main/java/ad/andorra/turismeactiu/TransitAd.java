/*
 * Loads a web page whose address comes from FirebaseTransit. onCreate enables JavaScript and
 * starts the lookup, and result loads the address for the app's language once it arrives. result
 * also sets the starting zoom from the screen density.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FirebaseTransit;
import ad.andorra.turismeactiu.firebase.model.TransitEntity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TransitAd extends BaseActivity {
	private WebView transitWebView;
	
	@Override
	protected int getLayoutResourceId() { return R.layout.transitad; }

	@Override
	protected int getTitleResourceId() {
		return 0;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        transitWebView = (WebView) findViewById(R.id.transit_webwiew);
        transitWebView.getSettings().setJavaScriptEnabled(true);

        // result runs only after the lookup completes, so the WebView shows nothing until then.
        new FirebaseTransit().getUrl().thenAccept(result -> result(result));
    }

    private void result(TransitEntity result) {
        // Clearing runs before loadUrl, so it cannot blank the page or drop the cache it loads.
        transitWebView.clearView();
        transitWebView.clearCache(true);
        // getUrlByLanguage picks the address that matches the current app language.
        transitWebView.loadUrl(result.getUrlByLanguage(appLanguage(getApplicationContext())));

        transitWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        transitWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi is a bucket value. For example, a 240 dpi screen equals DENSITY_HIGH and gets
        // scale 100.
        int density = metrics.densityDpi;

        if (density == DisplayMetrics.DENSITY_HIGH){
            transitWebView.setInitialScale(100);
        }else if (density == DisplayMetrics.DENSITY_MEDIUM){
            // setInitialScale takes a percentage, so medium-density screens start at half size;
            // every other density gets 100.
            transitWebView.setInitialScale(50);
        }else{
            transitWebView.setInitialScale(100);
        }
    }
}
