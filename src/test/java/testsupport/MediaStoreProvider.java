package testsupport;

import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;

import java.util.Map;

/**
 * Registers the media provider stand-in (stubs/com/android/providers/media/MediaProvider) for a test:
 * {@code MediaStoreProvider media = MediaStoreProvider.install(); media.addImage(file, "Camera");}
 */
public class MediaStoreProvider extends MediaProvider {

    public static MediaStoreProvider install() {
        // Each test gets a new storage folder, but FileProvider keeps its roots in a static cache.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }
}
