/*
 * Base screen for a section menu: a subclass supplies its layout and the id of its section-name
 * text, and this class inflates it, binds the views, tints the background and back arrow by season
 * and installs the toolbar. The subclass then calls drawMenu with its items and a callback; a tap
 * on a row passes the matching item to the callback, and any checked exception the callback throws
 * is printed and swallowed so it does not crash the screen.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomListMenuAdapter;
import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import utils.LocaleHelper;

public abstract class SectionSelector extends AppCompatActivity {

    private String idiomaApp;

    private static String TAG = "SectionSelector";

    private List menuItems = null;

    private String sectionName;

    private int sectionNameResId;

    protected abstract int getLayoutResourceId();

    protected abstract int getSectionNameResourceId();

    private int layoutResID;

    @BindView(R.id.back_button)
    ImageView backArrow;

    @BindView(R.id.rl_screen)
    RelativeLayout rlScreen;

    @BindView(android.R.id.list)
    ListView listView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void setToolbar(){
        // Winter blue is the default, so any solstice value other than the two checked leaves the
        // arrow blue.
        int colorWhereImage = ContextCompat.getColor(this, R.color.winter_blue);

        // 0: summer solstice, 1: winter solstice
        if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER){
            colorWhereImage = ContextCompat.getColor(this, R.color.summer_orange);
        }else if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER){
            colorWhereImage = ContextCompat.getColor(this, R.color.winter_blue);
        }


        Drawable backButton = backArrow.getDrawable();
        // SRC_ATOP recolours the arrow's opaque pixels with the season colour while keeping its
        // shape.
        backButton.setColorFilter(colorWhereImage, PorterDuff.Mode.SRC_ATOP);


        setSupportActionBar(toolbar);
        // Title and up arrow are hidden because the layout draws its own back button and section
        // name.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @OnClick(R.id.rl_back_button)
    public void backArrow() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // Binding must follow setContentView, as the generated binder looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);

        // If neither season matches, the layout's own background stays in place.
        if(SolsticeHelper.getDeviceSolstice(this)  == SolsticeHelper.SOLSTICE_SUMMER){
            rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));

        }
        else if (SolsticeHelper.getDeviceSolstice(this)  == SolsticeHelper.SOLSTICE_WINTER){
            rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
        }

        // Runs after binding because it reads backArrow and toolbar.
        setToolbar();

    }

    /**
     * Get the app language
     */
    protected String appLanguage(Context context) {
        return LocaleHelper.getLanguage(context);
    }

    /**
     * Prepare and draw the menu
     */
    protected void drawMenu(List menuItems, final OnItemClickListener listener) {

        // Must be called after onCreate since it uses the bound listView and the section-name view
        // from the subclass layout.
        Typeface tf_subtitle = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        
        TextView mySectionName = (TextView)findViewById(getSectionNameResourceId());       
        mySectionName.setTypeface(tf_subtitle); 
        
        // The adapter gets the same list that the click handler indexes, so positions line up as
        // long as the list is not changed afterwards.
        CustomListMenuAdapter mMenuAdapter = new CustomListMenuAdapter(this, R.layout.section_menu_item, menuItems, appLanguage(getApplicationContext()));
        this.listView.setAdapter(mMenuAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		
        		MenuItem menuItem = new MenuItem();
        		
                // position indexes the list given to the adapter, e.g. tapping the third row
                // passes menuItems.get(2).
                menuItem = (MenuItem) menuItems.get(position);
                try {
                	
                    listener.onItemClick(menuItem);
                    
                } catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException | IOException |
    		            InstantiationException | NoSuchFieldException e){
    		        e.printStackTrace();
    		    }
                
            }
        
        });
	}

    /**
     * Create interface to pass action on click user
     */
    public interface OnItemClickListener {

        /**
         * May throw reflection and I/O exceptions, which drawMenu's row handler catches and
         * prints.
         */
        void onItemClick(MenuItem menuItem) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException, InstantiationException, NoSuchFieldException;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.onCreate(getApplicationContext());
    }


}
