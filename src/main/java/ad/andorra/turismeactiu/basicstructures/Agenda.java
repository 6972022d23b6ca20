package ad.andorra.turismeactiu.basicstructures;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Phone entry of the agenda list; it holds one name per language and is not a section.
 */
public class Agenda implements AgendaItem {

	private String id;
	private String name;
	private String name_ca;
	private String name_en;
	private String name_fr;
	private String name_es;
	private String phone;
	private int position;
	private int category;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Calls getName_<lang> by reflection, as AgendaSection does, and falls back to name when there
	 * is no such getter or that translation is missing.
	 */
	public String getNameByLanguage(final String lang) {
		// lang must match a getter suffix exactly: "en" works, but "EN" finds no getter and gives
		// name. A null lang throws NullPointerException from concat, which this catch does not
		// take.
		try {
			Method method = getClass().getDeclaredMethod("getName_".concat(lang));
			Object s = method.invoke(this);
			// Only a null translation falls back; an empty one is returned as it is.
			if (s != null) {
				return s.toString();
			}
		} catch (ReflectiveOperationException ex) {
			Log.d("Agenda", "Firebase Item Info NULL: Agenda has no language name.");
		}
		return getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_ca() {
		return name_ca;
	}

	public void setName_ca(String name_ca) {
		this.name_ca = name_ca;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getName_fr() {
		return name_fr;
	}

	public void setName_fr(String name_fr) {
		this.name_fr = name_fr;
	}

	public String getName_es() {
		return name_es;
	}

	public void setName_es(String name_es) {
		this.name_es = name_es;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int compareTo(AgendaItem o) {
		// Sorts entries and sections together by position, lowest first.
		return this.getPosition() - o.getPosition();
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
