/*
 * Serves map tiles to an osmdroid tile provider straight from an MBTiles SQLite file. The
 * constructor opens the file read-only and keeps it open for the provider's lifetime. Each tile
 * request runs the loader on the base class's filesystem threads: it queries the tiles table and
 * decodes the blob through the MBTileSource. Zoom limits come from that source. detach closes the
 * database before the base class detaches.
 */
package ad.andorra.turismeactiu.mapa;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Module provider that reads the tiles of one MBTiles file from its tiles table. MBTiles rows
 * count from the south (TMS), so the map's y is flipped before the lookup.
 */
public class MBTileModuleProvider extends MapTileFileStorageProviderBase
{
    private final SQLiteDatabase mDatabase;
    private final MBTileSource mTileSource;

    public MBTileModuleProvider(IRegisterReceiver receiverRegistrar, File file, MBTileSource tileSource) {
        // Thread count and queue size are the base class's filesystem defaults.
        super(receiverRegistrar, NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
        mTileSource = tileSource;
        // Opened read-only and without localized collator support, so the tile file is never
        // written.
        mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    protected String getName() {
        return "MBTiles File Archive Provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "mbtilesarchive";
    }

    @Override
    protected Runnable getTileLoader() {
        return new TileLoader() {
            @Override
            protected Drawable loadTile(MapTileRequestState state) {
                MapTile tile = state.getMapTile();
                // Converts the map's top-based y to the TMS bottom-based row. At zoom 3 there are
                // 8 rows, so y = 1 becomes 8 - 1 - 1 = 6; at zoom 0 the single tile stays row 0.
                int row = (1 << tile.getZoomLevel()) - 1 - tile.getY();
                Cursor cursor = mDatabase.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ?"
                        + " AND tile_column = ? AND tile_row = ?", new String[] {
                        String.valueOf(tile.getZoomLevel()), String.valueOf(tile.getX()), String.valueOf(row)});
                try {
                    // No row for this tile means the file has no tile there, and null is returned.
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    return mTileSource.getDrawable(new ByteArrayInputStream(cursor.getBlob(0)));
                } catch (BitmapTileSourceBase.LowMemoryException e) {
                    return null;
                } finally {
                    // Closing in finally releases the cursor on every path, including the early
                    // returns.
                    cursor.close();
                }
            }
        };
    }

    @Override
    public boolean getUsesDataConnection() {
        // Tiles come only from the local file, never from the network.
        return false;
    }

    @Override
    public int getMinimumZoomLevel() {
        return mTileSource.getMinimumZoomLevel();
    }

    @Override
    public int getMaximumZoomLevel() {
        return mTileSource.getMaximumZoomLevel();
    }

    /**
     * Ignored: this module serves only the tiles of its own file.
     */
    @Override
    public void setTileSource(ITileSource tileSource) {
    }

    @Override
    public void detach() {
        // Closes the handle opened in the constructor; any loadTile run after this would query a
        // closed database.
        mDatabase.close();
        super.detach();
    }
}
