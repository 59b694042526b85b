package support;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * The media scanner, which Robolectric's media store lacks (its scan call answers nothing and
 * the platform then fails). Here a scanned file keeps its file Uri, so a camera writes to it.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner extends ShadowMediaStore {
	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		return Uri.fromFile(file);
	}
}
