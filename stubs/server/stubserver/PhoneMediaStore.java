// Stand-in for the phone's MediaStore.Images.Media.getBitmap: decodes the image that the content resolver
// opens for the Uri, as a phone does, where Robolectric's own shadow answers with a fake bitmap.
// Registered in src/test/resources/robolectric.properties.
package stubserver;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class PhoneMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
