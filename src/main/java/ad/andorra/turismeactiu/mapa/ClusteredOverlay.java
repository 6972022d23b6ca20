/*
 * Builds an osmdroid icon overlay whose marker shows a cluster count painted onto a seasonal
 * cluster image. The constructor renders the count once with writeOnDrawable. That bitmap becomes
 * the default marker for every item added later through addItem, and getOverlay hands the overlay
 * to the map.
 */
package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class ClusteredOverlay {

    private final ItemizedIconOverlay<OverlayItem> mOverlay;
    private final Paint paint = new Paint();
    private final Context cntx;

    public ClusteredOverlay(final Context context, int clusterSize) {
        this.cntx = context;
        ArrayList<OverlayItem> items = new ArrayList<>();
        DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(this.cntx);
        // The overlay starts empty, and both gesture callbacks return false, so taps and long
        // presses on items are left to other handlers.
        mOverlay = new ItemizedIconOverlay<OverlayItem>(items, writeOnDrawable(String.valueOf(clusterSize)), new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
            @Override
            public boolean onItemSingleTapUp(int i, OverlayItem item) {
                return false;
            }

            @Override
            public boolean onItemLongPress(int i, OverlayItem item) {
                return false;
            }
        }, resourceProxy);
    }

    public BitmapDrawable writeOnDrawable(String text) {
        int color = ContextCompat.getColor(cntx, R.color.winter_blue);
        // Drawables are looked up by name at run time; summer uses the orange cluster image, and
        // every other season uses the blue one.
        int draw = cntx.getResources().getIdentifier("ic_blue_cluster", "drawable",
                cntx.getPackageName());

        if (SolsticeHelper.getDeviceSolstice(cntx) == SolsticeHelper.SOLSTICE_SUMMER) {
            color = ContextCompat.getColor(cntx, R.color.summer_orange);
            draw = cntx.getResources().getIdentifier("ic_orange_cluster", "drawable",
                    cntx.getPackageName());
        } else if (SolsticeHelper.getDeviceSolstice(cntx) == SolsticeHelper.SOLSTICE_WINTER) {
            color = ContextCompat.getColor(cntx, R.color.winter_blue);
            draw = cntx.getResources().getIdentifier("ic_blue_cluster", "drawable",
                    cntx.getPackageName());
        }

        // Decoded bitmaps can be immutable, so a mutable ARGB_8888 copy is made before a Canvas
        // draws on it.
        Bitmap bm = BitmapFactory.decodeResource(cntx.getResources(), draw).copy(Bitmap.Config.ARGB_8888, true);
        //scaling TypedValue as a sp unit
        float scaledSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, cntx.getResources().getDisplayMetrics());
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(ContextCompat.getColor(cntx, R.color.blanc));
        // text size in pixels
        textPaint.setTextSize(scaledSp);

        // draw text to the Canvas center
        Canvas canvas = new Canvas(bm);
        // Align.CENTER centres the text on x. y is the baseline, moved down by a third of the text
        // size and up by 10 px, so a height of 60 and a size of 42 give 30 + 14 - 10 = 34.
        int x = bm.getWidth() / 2;
        float y = (bm.getHeight() / 2) + scaledSp / 3 - 10;
        canvas.drawText(text, x, y, textPaint);
        BitmapDrawable drawable = new BitmapDrawable(cntx.getResources(), bm);
        return drawable;
    }

    public void addItem(OverlayItem item) {
        mOverlay.addItem(item);
    }

    public ItemizedIconOverlay<OverlayItem> getOverlay() {
        return mOverlay;
    }

    public boolean onLongPressUpHelper(final int index, final OverlayItem item) {
        return false;
    }


    public boolean onSingleTapUpHelper(final int index, final OverlayItem item) {
        return true;
    }
}
