/*
 * Holds an agenda section header: a default name, four language-specific names, an id, a category,
 * a type and a list position. isSection returns true, which lets the adapter cast an AgendaItem to
 * this class and draw it as a header. getNameByLanguage picks the localized name by reflection,
 * and compareTo orders sections by position.
 */
package ad.andorra.turismeactiu.basicstructures;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AgendaSection implements AgendaItem {

	private String name;
	private int position;
	private String id;
	private String name_ca;
	private String name_en;
	private String name_fr;
	private String name_es;
	private int category;
	private int type;
		

	public void setId(String id) {
		this.id = id;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Calls getName_<lang> by reflection, for example "en" calls getName_en. An unknown language
	 * or a null translated name falls back to name.
	 */
	public String getNameByLanguage(final String lang){
		String s = getName();
		try {
			// getDeclaredMethod searches only the runtime class, so a subclass would not find the
			// getters declared here and would fall back to name.
			Class<?> c = getClass();
			// A null lang makes concat throw a NullPointerException, which the catch does not
			// cover.
			Method method = c.getDeclaredMethod("getName_".concat(lang));
			String translated = (String) method.invoke(this);
			if (translated != null) s = translated;
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
			Log.d("AgendaSection", "Firebase Item Info NULL: AgendaSection has no language name.");
		}
		return s;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setCategory(int category) {
		this.category = category;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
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

	public int getCategory() {
		return category;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int compareTo(AgendaItem o) {
        // Orders by ascending position through subtraction: positions 3 and 7 give -4. Positions
        // far apart near the int limits overflow and flip the sign.
        int compare = o.getPosition();
		return (this.getPosition()-compare);
	}

	@Override
	public boolean isSection(){
		// The adapter depends on this value to cast items to AgendaSection.
		return true;
	}
}
