/*
 * Checks the photo flow that starts from Engine.open_photo and Engine.open_camera. The game first
 * starts a gallery pick (request 1002) or a camera shot (1001), then the cropping PhotoActivity
 * (1003). The engine receives nativePhotoResule only once that page's result is handed back to the
 * game. Every result is fed back by hand through the shadow's receiveResult, and pictures are
 * written with ImageIO into the paths the intents name.
 */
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.meldatra.ps.tw.R;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import support.GameCase;
import support.NativeCalls;

public class PhotoTest extends GameCase {
	@Test
	public void pickedPhotoIsCutToSizeAndSaved() throws Exception {
		File out = new File(game.get().getFilesDir(), "photo/head.png");
		assertTrue(Engine.open_photo(100, 80, out.getPath()));
		// The image file exists, so the game goes on to the cropping page.
		deliver(next(1002), Activity.RESULT_OK, new Intent().setData(galleryImage(true)));
		PhotoActivity photo = cutPage(next(1003));
		photo.findViewById(R.id.buttonChoose).performClick();
		assertTrue(photo.isFinishing());
		// Choosing finishes the page, but the engine hears nothing until that result is delivered
		// to the game.
		assertEquals("[]", NativeCalls.all().toString());
		deliver(photo);
		assertEquals("[nativePhotoResule(true)]", NativeCalls.all().toString());
		BufferedImage saved = ImageIO.read(out);
		// The saved file is cut to the 100 by 80 passed to open_photo.
		assertEquals("100x80", saved.getWidth() + "x" + saved.getHeight());
	}

	@Test
	public void cameraCancelAndMissingFileEachGiveFalseOnce() throws Exception {
		String out = new File(game.get().getFilesDir(), "head.png").getPath();
		// A null output path makes both calls return false and start nothing, since the next
		// started request must be 1001.
		assertFalse(Engine.open_photo(100, 80, null) || Engine.open_camera(100, 80, null));
		assertTrue(Engine.open_camera(100, 80, out));
		IntentForResult shot = next(1001);
		// The camera is expected to write to the file named in EXTRA_OUTPUT, so the test puts an
		// image there itself.
		picture(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		deliver(shot, Activity.RESULT_OK, null);
		PhotoActivity photo = cutPage(next(1003));
		// Return backs out: no file is written and the engine gets false.
		photo.findViewById(R.id.buttonReturn).performClick();
		deliver(photo);
		assertFalse(new File(out).exists());
		assertEquals("[nativePhotoResule(false)]", NativeCalls.all().toString());

		Engine.open_camera(100, 80, out);
		// A cancelled camera gives false at once.
		deliver(next(1001), Activity.RESULT_CANCELED, null);
		Engine.open_photo(100, 80, out);
		// A media store entry whose file is gone gives false, and no cropping page is started.
		deliver(next(1002), Activity.RESULT_OK, new Intent().setData(galleryImage(false)));
		assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
		// One false for each of the three failures.
		assertEquals("[nativePhotoResule(false), nativePhotoResule(false), nativePhotoResule(false)]",
				NativeCalls.all().toString());
	}

	/**
	 * Drawing runs natively here, so the saved pixels reflect the zoom. The picture is 1280x960
	 * with a 200x160 white rectangle at its centre.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFirstPinchZoomsFromTheFittedPicture() throws Exception {
		File out = new File(game.get().getFilesDir(), "pinched.png");
		Engine.open_camera(100, 80, out.getPath());
		IntentForResult shot = next(1001);
		BufferedImage square = new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB);
		square.createGraphics().fillRect(540, 400, 200, 160);
		ImageIO.write(square, "png", new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		deliver(shot, Activity.RESULT_OK, null);
		PhotoActivity photo = cutPage(next(1003));
		PicView pic = ReflectionHelpers.getField(photo, "picView");
		// Drawn once before any touch, so the first pinch starts from the fitted picture.
		pic.draw(new Canvas(Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888)));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 150));
		// The second finger goes down 100 pixels from the first; the move spreads them from x 100
		// to 225.
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 110, 150, 210, 150));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150, 225, 150));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 150, 225, 150));
		photo.findViewById(R.id.buttonChoose).performClick();
		// Fitted to the screen, the square spans 60 of the 100 pixels cut out; fingers spread from
		// 100 to 125 apart zoom that by 1.25.
		BufferedImage saved = ImageIO.read(out);
		// Row 40 is the middle of the 80-pixel-high result. The count of white pixels across it is
		// 60 × 1.25 = 75.
		int white = 0;
		for (int x = 0; x < 100; x++) {
			white += saved.getRGB(x, 40) == 0xffffffff ? 1 : 0;
		}
		assertEquals(75, white);
	}

	/** One touch event with a pointer at each x, y pair. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so the pointer count is half its length; the pointers get ids 0, 1
		// and so on.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The pointer arrays go in with zero times, meta state, buttons, device, edge flags,
		// source and flags, and a precision of 1.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Takes the next activity started for a result and checks its request code, so a step started
	 * out of order fails here.
	 */
	private IntentForResult next(int requestCode) {
		IntentForResult r = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	private static PhotoActivity cutPage(IntentForResult r) {
		return Robolectric.buildActivity(PhotoActivity.class, r.intent).setup().get();
	}

	/**
	 * receiveResult matches the result to its request by the intent.
	 */
	private void deliver(IntentForResult r, int resultCode, Intent data) {
		shadowOf(game.get()).receiveResult(r.intent, resultCode, data);
		idle();
	}

	/**
	 * Hands the result code and intent that PhotoActivity set back to the game, as the system does
	 * once the page finishes.
	 */
	private void deliver(PhotoActivity photo) {
		shadowOf(game.get()).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		idle();
	}

	/** An image in the media store; with present false its file is gone. */
	private Uri galleryImage(boolean present) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The file path is read back from the DATA column of the inserted row; the image is then
		// written there or deleted.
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

	/**
	 * Writes a 640x480 PNG, making the parent folders first.
	 */
	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", f);
	}
}
