/*
 * Holds a menu entry: an id, a category, a default name and four language-specific names.
 * getNameByLanguage chooses the localized name by calling the matching getter through reflection.
 * Any failure there returns the default name.
 */
package ad.andorra.turismeactiu.basicstructures;

import android.util.Log;

import java.lang.reflect.Method;

public class MenuItem {

    private String name;
    private String id;
    private int category;
    private String name_ca;
    private String name_en;
    private String name_fr;
    private String name_es;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Calls getName_<lang> by reflection, falling back to name when no such getter exists. Because
     * every Exception is caught, a null translated name also falls back to name, as in
     * AgendaSection.
     */
    public String getNameByLanguage(final String lang){
        String s = getName();
        try {
            // getDeclaredMethod looks only at the runtime class, so getters inherited by a
            // subclass would not be found.
            Class<?> c = getClass();
            // A null lang throws inside the try, so it also yields the default name, unlike in
            // AgendaSection.
            Method method = c.getDeclaredMethod("getName_".concat(lang));
            // A null translated name makes toString throw a NullPointerException, which the
            // catch-all below turns into the default name.
            s = method.invoke(this).toString();
        }catch(Exception ex){
            Log.d("MenuItem", "Firebase Item Info NULL: MenuItem has no language name.");
        }
        return s;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getName_ca() {
        return name_ca;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_fr() {
        return name_fr;
    }

    public String getName_es() {
        return name_es;
    }

    public void setName_ca(String name_ca) {
        this.name_ca = name_ca;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_fr(String name_fr) {
        this.name_fr = name_fr;
    }

    public void setName_es(String name_es) {
        this.name_es = name_es;
    }
}
