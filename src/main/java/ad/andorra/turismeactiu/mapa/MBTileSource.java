package ad.andorra.turismeactiu.mapa;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

/**
 * Tile source of an MBTiles file: 256 px tiles from the given minimum zoom up to the highest
 * zoom level stored in the file's tiles table.
 */
public class MBTileSource extends BitmapTileSourceBase
{
    private static final int TILE_SIZE_PIXELS = 256;

    private MBTileSource(String name, int minZoom, int maxZoom) {
        super(name, ResourceProxy.string.unknown, minZoom, maxZoom, TILE_SIZE_PIXELS, ".png");
    }

    /**
     * Reads the highest zoom level of the file; the minimum zoom is truncated to a whole level.
     */
    public static MBTileSource createFromFile(File file, float minimumZoom) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            Cursor cursor = db.rawQuery("SELECT MAX(zoom_level) FROM tiles", null);
            try {
                // MAX always returns one row. On an empty tiles table that row is NULL and getInt
                // reads 0, so the maximum zoom becomes 0.
                cursor.moveToFirst();
                // For example, a minimum zoom of 12.7 gives level 12.
                return new MBTileSource(file.getName(), (int) minimumZoom, cursor.getInt(0));
            } finally {
                cursor.close();
            }
        } finally {
            // This connection only reads the zoom range; the module provider opens its own.
            db.close();
        }
    }
}
