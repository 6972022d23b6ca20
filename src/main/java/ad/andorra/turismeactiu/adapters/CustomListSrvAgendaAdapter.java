/*
 * Feeds a list view with a mixed list of agenda items, where section headers and phone entries are
 * told apart by isSection. At construction it takes the device language from LocaleHelper and a
 * theme colour from SolsticeHelper, loads three font faces, and indexes the first section for each
 * initial letter. getView gets a row from the recycled view or from the given layout, then
 * bindData builds the displayed row. Section rows use the bold face and the theme colour, and
 * entry rows show a name and a phone.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.AgendaItem;
import ad.andorra.turismeactiu.basicstructures.AgendaSection;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import utils.LocaleHelper;

public class CustomListSrvAgendaAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private LayoutInflater vi;
	private int resource;
	private Context context;
	private List<AgendaItem> items;
	private int themeColor;
	private Typeface boo,light,bld;
	/**
	 * Maps the upper-cased first letter of a localized section name to that section's index in
	 * items; for example, sections "Esports" at 0 and "Emergències" at 5 give E → 0.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private final String language;

	public CustomListSrvAgendaAdapter(Context c,int resource,List<AgendaItem> items) {
		inflater=(LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource=resource;
		context=c;
		this.items = items;
		language = LocaleHelper.getLanguage(c);
		// When the solstice is neither summer nor winter, themeColor keeps its default value of 0.
		if(SolsticeHelper.getDeviceSolstice(context) == SolsticeHelper.SOLSTICE_SUMMER)
			themeColor = ContextCompat.getColor(context,R.color.summer_orange);
		else if(SolsticeHelper.getDeviceSolstice(context) == SolsticeHelper.SOLSTICE_WINTER)
			themeColor = ContextCompat.getColor(context,R.color.winter_blue);
		bld=Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueBold.ttf");
		boo=Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
 		light=Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLight.ttf");
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		alphaIndexer = new HashMap<>();
		// Only section entries are indexed; a null element in items makes isSection throw here.
		for (int i = 0; i < items.size(); i++) {

			if (items.get(i).isSection()) {
				AgendaSection s = (AgendaSection) items.get(i);

				// The key is tested and stored upper-cased, so the first section of each letter keeps
				// its position. An empty section name makes substring throw.
				if (!alphaIndexer.containsKey(s.getNameByLanguage(language).substring(0, 1).toUpperCase()))
					alphaIndexer.put(s.getNameByLanguage(language).substring(0, 1).toUpperCase(), i);

			}
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AgendaItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		
		if (v == null) {
			v = inflater.inflate(resource, parent, false);
		}

        return bindData(v, position);
	}
	
	/**
	 * True for even positions: 4 gives true and 7 gives false, and a negative odd value has
	 * remainder -1 and so also gives false.
	 */
	public static boolean esParell(int posicio){
		
		if(posicio % 2 == 0)
			return true;
		else
			return false;
		
	}

	@Override
	public int getPositionForSection(int section) {
		// Looks up the position stored for the letter at that section index; a letter with no
		// entry gives null, and unboxing it throws.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 1, whatever item it holds.
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
	/**
	 * Each path inflates a new layout with no parent, so the row passed in from getView is
	 * replaced rather than filled.
	 */
	public View bindData(View row, int position) {

		// A null entry gets an empty row, so a recycled row does not show the item it last held.
		if (items.get(position) == null)
			return vi.inflate(R.layout.fila_srv_telefon, null);

		AgendaItem item = getItem(position);

		if (item != null) {
			if (item.isSection()) {
				AgendaSection section = (AgendaSection) item;
				row = vi.inflate(R.layout.section_srv_telefon, null);

				// The header row is left with no click or long-click handler, and long presses are
				// turned off.
				row.setOnClickListener(null);
				row.setOnLongClickListener(null);
				row.setLongClickable(false);

				final TextView sectionView = (TextView) row.findViewById(R.id.list_item_section_text);
				// Section titles appear upper-cased in the device language, in bold and in the
				// theme colour.
				sectionView.setText(section.getNameByLanguage(language).toUpperCase());
				sectionView.setTypeface(bld);
				sectionView.setTextColor(themeColor);
			} else {
				Agenda agenda = (Agenda) item;

				row = vi.inflate(R.layout.fila_srv_telefon, null);
				TextView text1 = (TextView) row.findViewById(R.id.item1);
				TextView text2 = (TextView) row.findViewById(R.id.item2);
				// Entries show the plain name rather than the localized one, with the phone below
				// it in the light face.
				text1.setText(agenda.getName());
				text1.setTypeface(boo);
				text2.setText(agenda.getPhone());
				text2.setTypeface(light);
			}
		}
		
		return row;			
	}



}
