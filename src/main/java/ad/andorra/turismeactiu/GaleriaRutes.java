/*
 * Shows a route's photo gallery. The activity reads a comma-separated string of photo names and a
 * route id from its launch extras, turns each name into a Firebase Storage reference, and pages
 * through them in a ViewPager whose inner adapter loads each page with Glide. Order in onCreate
 * matters: the layout is set, ButterKnife binds the toolbar, back arrow and root layout, the
 * seasonal background and tint are applied, and only then is the gallery built. The images list is
 * shared by reference: fetchImages fills it and the adapter reads it, and a title view shows the
 * current page out of the total.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FirebaseDownloaderTask;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import utils.LocaleHelper;

public class GaleriaRutes extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.back_button)
    ImageView backArrow;

    @BindView(R.id.rl_screen)
    RelativeLayout rlScreen;

    private final String TAG = GaleriaRutes.class.getSimpleName();

    private String nomsFotos;
    /**
     * route_id stays 0 when no extras arrive, and that value skips loading the gallery in
     * onCreate.
     */
    private int style = 0, route_id;
    private int themeColor;

    private TextView titleinfo;

    /**
     * Filled by fetchImages and handed as-is to the adapter, so both hold the same list object.
     */
    private List<StorageReference> images = new ArrayList<>();

    private void setToolbar() {

        // winter_blue is kept when the device solstice matches neither constant; the branches
        // below only overwrite it.
        themeColor = ContextCompat.getColor(this, R.color.winter_blue);

        // tint the back arrow depending on the current solstice (0 = summer, 1 = winter)
        if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER){
            themeColor = ContextCompat.getColor(this, R.color.summer_orange);
        }
        else if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER){
            themeColor = ContextCompat.getColor(this, R.color.winter_blue);
        }
        // The filter changes the drawable held by the bound ImageView, so this must run after
        // ButterKnife has set backArrow.
        backArrow.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        // The title text and up button are hidden, so navigation back goes through the click
        // handler bound to the back-button container.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @OnClick(R.id.rl_back_button)
    public void backArrow(){
        this.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is set; with no extras nomsFotos stays null and
        // route_id 0, so the gallery is never fetched.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            nomsFotos = extras.getString("noms_fotos");
            style = extras.getInt("style");
            route_id = extras.getInt("route_id");
        }


        setContentView(R.layout.galeria_rutes);

        // Binding must follow setContentView, because it looks views up in the inflated layout,
        // and must precede setToolbar and the background code, which use the bound fields.
        ButterKnife.bind(this);

        // change background depending on the current solstice (0 = summer, 1 = winter)
        if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER){
            // When the solstice matches neither value, the background from the layout stays in
            // place.
            rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));
        }
        else if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER){
            rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
        }

        setToolbar();

        // The font is loaded from the app's assets on every creation; createFromAsset throws if
        // the file is missing.
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");

        titleinfo = (TextView) findViewById(R.id.galeria_title);

        titleinfo.setTypeface(mTypeFace);

        // Only a positive route id triggers loading, and nomsFotos is then expected to be
        // non-null.
        if(route_id > 0){
            fetchImages(nomsFotos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //change view language based on the saved one
        LocaleHelper.onCreate(getApplicationContext());
    }


    /**
     * Makes one page per storage reference, inflating a fresh layout each time and giving that
     * view back to ViewPager as the page key.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        private final Context cntx;
        private ImageView img;
        private String imgsText = "";
        private int[] drawableIDs;
        private int NUM_COLUMNAS = 0;
        private List<StorageReference> items = new ArrayList<>();

        public GalleryPagerAdapter(Context cntx, List<StorageReference> items) {
            this.cntx = cntx;
            this.items = items;
            // The count is taken once here; references added to the list later do not change
            // getCount unless a new adapter is built.
            this.NUM_COLUMNAS = items.size();
        }

        @Override
        public int getCount() {
            return NUM_COLUMNAS;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            RelativeLayout view = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.imatge_columna_galeria, null);

            // img is overwritten on each call, so it only refers to the most recently created
            // page.
            img = (ImageView) view.findViewById(R.id._image);

            // An exception while building or starting the Glide request is printed and swallowed,
            // leaving that page without an image instead of ending the pager.
            try {
                Glide.with(cntx).load(getImage(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(img);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ((ViewPager)container).addView(view, 0);
            // The returned view is the key that isViewFromObject and destroyItem receive back.
            return view;
        }

        public StorageReference getImage(int position){
            if(items == null && items.size() <= 0) return null;
            // ViewPager asks only for positions from 0 to getCount() minus 1, which index the list
            // directly.
            return items.get(position);
        }

        // index of the (n+1)-th occurrence of c in str, or -1
        public int nthOccurrence(String str, char c, int n) {
            // For "a.b.c", '.' and n = 1: pos starts at 1, the loop runs once and finds 3. With n
            // = 0 the first dot is returned, and running out of matches gives -1.
            int pos = str.indexOf(c, 0);
            while (n-- > 0 && pos != -1)
                pos = str.indexOf(c, pos+1);
            return pos;
        }

        // each photo name carries one dot (its extension)
        private int getNumPhotos(String list){

            // For "cim.jpg,llac.png" this counts two dots and so reports two photos. A name with
            // extra dots adds to the count once for each dot.
            return this.countOccurrences(list, '.');
        }

        public int countOccurrences(String haystack, char needle)
        {
            // Each character is checked once for an exact char match, so "a.b.c" with '.' gives 2.
            int count = 0;
            for (int i=0; i<haystack.length(); i++)
            {
                if (haystack.charAt(i) == needle)
                {
                    count++;
                }
            }
            return count;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // The image view of the page being removed.
            ImageView img = ((View) object).findViewById(R.id._image);
            // Clearing the drawable's callback detaches it from the removed view, so the drawable
            // no longer points back at a page that has left the pager.
            if(img != null) {
                if(img.getDrawable() != null) {
                    img.getDrawable().setCallback(null);
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated
            // RelativeLayout itself as the key.
            return view == ((RelativeLayout) object);
        }

        /**
         * Nothing is restored and saveState returns null, so the pager keeps no adapter state
         * across recreation and pages are rebuilt from the list.
         */
        @Override public void restoreState(Parcelable p, ClassLoader l) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }


    private void fetchImages(String textBlock){

        // Example: "Cim.JPG, Llac.Png" splits into two entries, each trimmed, which become
        // "Cim.jpg" and "Llac.png"; only the case of the extension changes. Each entry needs a
        // dot, since a lastIndexOf of -1 makes substring throw.
        String[] images_list = textBlock.split(",");

        for(int i=0; i< images_list.length; i++){

            String image = images_list[i].trim();
            String imageExtension = FilenameUtils.getExtension(image);

            image = image.substring(0, image.lastIndexOf('.')) + '.' + imageExtension.toLowerCase();

            // References are appended in list order, and that order sets the page order.
            images.add(FirebaseDownloaderTask.ruteImageReference(image));
        }

        // showImages runs only after the list is full, because the adapter reads its size once in
        // its constructor.
        showImages();
    }

    private void showImages(){

        // The application context is used for inflation and for Glide, so the image requests are
        // not bound to this activity's lifecycle.
        final GalleryPagerAdapter mAdapter = new GalleryPagerAdapter(getApplicationContext(), images);
        final ViewPager pager = (ViewPager) findViewById(R.id.galeria_page);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Position is zero-based, hence the +1: the third of five pages reads "3", the
                // galeria_de string, then "5".
                String textPagination = (position+1) + " " + getString(R.string.galeria_de) + " " + mAdapter.getCount();
                titleinfo.setText(textPagination);
            }
        });

        // Selecting the first page on setAdapter does not call onPageSelected, so the first label
        // is set here.
        String textPagination = "1 " + getString(R.string.galeria_de) + " " + mAdapter.getCount();
        titleinfo.setText(textPagination);
    }
}
