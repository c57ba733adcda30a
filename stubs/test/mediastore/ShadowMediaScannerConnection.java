// Stand-in for the device's media scanner, for the runs under Robolectric only (robolectric.properties
// registers it): Robolectric's own scanner never calls back. Each file's row goes into the media store
// stand-in, and the listener gets the new content uri, or null for a file that is missing, as the
// device's scanner does.
package mediastore;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URLConnection;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(path));
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // Any file, image or not, goes into the images collection, unlike on a device.
            Uri uri = new File(path).exists()
                    ? context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    : null;
            if (callback != null) {
                // Called at once here, while a device's scanner calls back later on another
                // thread.
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
