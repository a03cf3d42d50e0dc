/*
 * Part of the phone stand-in (see README): Robolectric's own shadow answers
 * MediaStore.Images.Media.getBitmap with a made-up 100x100 bitmap, where a phone decodes the
 * image; this shadow runs the platform's own method instead. Tests and sessions name it in
 * @Config(shadows = ...).
 */
package phone;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        return reflector(Platform.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Platform {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
