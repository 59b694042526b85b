package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldatra.ps.tw.R;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import support.GameCase;
import support.NativeCalls;

public class PhotoTest extends GameCase {
	@Test
	public void pickedPhotoIsCutToSizeAndSaved() throws Exception {
		File out = new File(game.get().getFilesDir(), "photo/head.png");
		assertTrue(Engine.open_photo(100, 80, out.getPath()));
		deliver(next(1002), Activity.RESULT_OK, new Intent().setData(galleryImage(true)));
		PhotoActivity photo = cutPage(next(1003));
		photo.findViewById(R.id.buttonChoose).performClick();
		assertTrue(photo.isFinishing());
		assertEquals("[]", NativeCalls.all().toString());
		deliver(photo);
		assertEquals("[nativePhotoResule(true)]", NativeCalls.all().toString());
		BufferedImage saved = ImageIO.read(out);
		assertEquals("100x80", saved.getWidth() + "x" + saved.getHeight());
	}

	@Test
	public void cameraCancelAndMissingFileEachGiveFalseOnce() throws Exception {
		String out = new File(game.get().getFilesDir(), "head.png").getPath();
		assertFalse(Engine.open_photo(100, 80, null) || Engine.open_camera(100, 80, null));
		assertTrue(Engine.open_camera(100, 80, out));
		IntentForResult shot = next(1001);
		picture(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		deliver(shot, Activity.RESULT_OK, null);
		PhotoActivity photo = cutPage(next(1003));
		photo.findViewById(R.id.buttonReturn).performClick();
		deliver(photo);
		assertFalse(new File(out).exists());
		assertEquals("[nativePhotoResule(false)]", NativeCalls.all().toString());

		Engine.open_camera(100, 80, out);
		deliver(next(1001), Activity.RESULT_CANCELED, null);
		Engine.open_photo(100, 80, out);
		deliver(next(1002), Activity.RESULT_OK, new Intent().setData(galleryImage(false)));
		assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
		assertEquals("[nativePhotoResule(false), nativePhotoResule(false), nativePhotoResule(false)]",
				NativeCalls.all().toString());
	}

	private IntentForResult next(int requestCode) {
		IntentForResult r = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	private static PhotoActivity cutPage(IntentForResult r) {
		return Robolectric.buildActivity(PhotoActivity.class, r.intent).setup().get();
	}

	private void deliver(IntentForResult r, int resultCode, Intent data) {
		shadowOf(game.get()).receiveResult(r.intent, resultCode, data);
		idle();
	}

	private void deliver(PhotoActivity photo) {
		shadowOf(game.get()).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		idle();
	}

	/** An image in the media store; with present false its file is gone. */
	private Uri galleryImage(boolean present) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = game.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = game.get().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			if (present) {
				picture(f);
			} else {
				f.delete();
			}
		}
		return uri;
	}

	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", f);
	}
}
