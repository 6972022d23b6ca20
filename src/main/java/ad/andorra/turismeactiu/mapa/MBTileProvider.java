/*
 * Map tile provider that serves tiles from one MBTiles file. The superclass gets a tile source
 * built from the file and the minimum zoom, and then a single MBTiles module provider reading that
 * file is added to the provider list.
 */
package ad.andorra.turismeactiu.mapa;

import java.io.File;
import java.util.Collections;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

public class MBTileProvider extends MapTileProviderArray
{

    /**
     * Creates a new provider
     * @param mbTile File object pointing to the MBTiles SQLite map
     */
    public MBTileProvider(IRegisterReceiver pRegisterReceiver, File mbTile, float minimumZoomLevel) {
        super(MBTileSource.createFromFile(mbTile, minimumZoomLevel), pRegisterReceiver);
        MapTileModuleProviderBase[] providers = {new MBTileModuleProvider(pRegisterReceiver, mbTile, (MBTileSource)getTileSource())};
        Collections.addAll(mTileProviderList, providers);
    }

}
