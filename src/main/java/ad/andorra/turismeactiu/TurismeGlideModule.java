package ad.andorra.turismeactiu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide setup: images named by a Storage reference (the route photos) load through
 * FirebaseUI's loader.
 */
@GlideModule
public final class TurismeGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets Glide load a StorageReference model directly, such as the one from
        // FirebaseDownloaderTask.ruteImageReference; it is appended after any loaders already
        // registered for that type.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
