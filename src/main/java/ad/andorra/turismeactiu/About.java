/*
 * Shows an about page by loading a bundled HTML file into a WebView, choosing the file by the
 * app's language code; the layout and title come from overrides of the base activity.
 */
package ad.andorra.turismeactiu;

import android.os.Bundle;
import android.webkit.WebView;

public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView wv = (WebView) findViewById(R.id.about_webview);
        // ARGB value with zero alpha, which makes the WebView background fully transparent.
        wv.setBackgroundColor(0x00000000);
        // The four checks are independent; any code other than ca, es, fr or en loads no page and
        // leaves the WebView empty.
        if (appLanguage(this.getApplicationContext()).equals("ca")) {
            String url = "file:///android_asset/about/about_ca.html"; // url a carregar
            wv.loadUrl(url);
        }
        if (appLanguage(this.getApplicationContext()).equals("es")) {
            String url = "file:///android_asset/about/about_es.html"; // url a carregar
            wv.loadUrl(url);
        }
        if (appLanguage(this.getApplicationContext()).equals("fr")) {
            String url = "file:///android_asset/about/about_fr.html"; // url a carregar
            wv.loadUrl(url);
        }
        if (appLanguage(this.getApplicationContext()).equals("en")) {
            String url = "file:///android_asset/about/about_en.html"; // url a carregar
            wv.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // This layout must contain about_webview for the lookup in onCreate.
        return R.layout.about;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }
}
