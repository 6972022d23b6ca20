/*
 * Stores an id and one URL per language code (ca, es, fr and en), each set separately after
 * construction. getUrlByLanguage uses reflection to read the field named "url_" plus the code. It
 * falls back to the Catalan URL when that field does not exist or holds null. For example, "en"
 * gives url_en, while "de" finds no url_de, logs, and returns url_ca.
 */
package ad.andorra.turismeactiu.firebase.model;

import android.util.Log;

public class TransitEntity {

    private String id;

    private String url_ca;
    private String url_es;
    private String url_fr;
    private String url_en;

    public TransitEntity(String id) {
        this.id = id;
    }

    public void setUrl_ca(String url_ca) {
        this.url_ca = url_ca;
    }

    public void setUrl_es(String url_es) {
        this.url_es = url_es;
    }

    public void setUrl_fr(String url_fr) {
        this.url_fr = url_fr;
    }

    public void setUrl_en(String url_en) {
        this.url_en = url_en;
    }

    public String getUrlByLanguage(String lang) {
        String result = this.url_ca;
        try {
            result = this.getClass().getDeclaredField("url_" + lang).get(this).toString();
        } catch (Exception e) {
            Log.d("TransitEntity", "Firebase Item Info NULL: TransitEntity has no language name.");
        }
        return result;
    }
}
