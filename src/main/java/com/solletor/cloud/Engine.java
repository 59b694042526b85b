/*
 * Singleton bridge between the native engine and the Android activity. Static entry points forward
 * to private instance methods, and native methods carry initialization, lifecycle and photo
 * results back. A photo request stores the target size and output path, then starts the camera or
 * a content picker. onActivityResult then chains to PhotoActivity under request code 1003 before
 * reporting through nativePhotoResule. attachActivity must run first, because the camera, picker
 * and browser paths need the stored activity; custom function calls go to CustomFunctionManager.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Engine {
	/**
	 * Created eagerly when the class loads, so GetInstance never returns null.
	 */
	private static Engine instance = new Engine();
	private int photoWidth = 0;
	private int photoHeight = 0;
	private String outPath = "";
	/**
	 * Read and written only through its accessors; onActivityResult reports through
	 * nativePhotoResule rather than this field.
	 */
	private Boolean photoResult = false;
	private int menuLayoutId = 0;
	private int chooseButtonId = 0;
	private int returnButtonId = 0;
	private Activity activity = null;
	private IEngine engineListener = null;

	private Engine() {
	}

	public static Engine GetInstance() {
		return instance;
	}

	private native void nativeSetAssetSize(int size);

	private native void nativePhotoResule(Boolean result);

	private native void nativeInitResPath(String path);

	private native void nativeInitScript(String path, String filename);

	private native void nativeInit(String path, String usn, String ui);

	private native void nativeAddAssetFile(String path);

	private native void nativeOnStart();

	private native void nativeOnStop();

	/**
	 * Result comes from engineListener.appExit; false when no listener is set.
	 */
	public static boolean app_exit() {
		return GetInstance().requestAppExit();
	}

	public static boolean can_camera() {
		// Both capability checks return true unconditionally without probing the device.
		return true;
	}

	public static boolean can_photo() {
		return true;
	}

	/**
	 * A null path returns false before the singleton is touched; width and height pass on as
	 * given.
	 */
	public static boolean open_photo(int width, int height, String path) {
		if (path == null) {
			return false;
		} else {
			return GetInstance().startPhotoPicker(width, height, path);
		}
	}

	public static boolean open_camera(int width, int height, String path) {
		if (path == null) {
			return false;
		} else {
			return GetInstance().startCamera(width, height, path);
		}
	}

	/**
	 * Always returns true, so the caller learns neither whether the JSON parsed nor whether a
	 * listener ran.
	 */
	public static boolean call_custom_function(String parameters) {

		GetInstance().dispatchCustomFunction(parameters);

		return true;
	}

	public static boolean call_custom_function(int id) {

		GetInstance().dispatchCustomFunctionById(id);

		return true;
	}

	public static void openBrowser(String url) {
		GetInstance().openUrl(url);
	}

	private void dispatchCustomFunction(String parameters) {
		CustomFunctionManager.GetInstance().dispatch(parameters);
	}

	private void dispatchCustomFunctionById(int id) {
		CustomFunctionManager.GetInstance().invoke(id);
	}

	private boolean requestAppExit() {
		if (engineListener != null) {
			return engineListener.appExit();
		}

		return false;
	}

	// request codes: 1001 camera capture, 1002 gallery pick, 1003 crop
	private boolean startCamera(int width, int height, String path) {
		// The capture is written to camera.jpg in the external storage root, and onActivityResult
		// rebuilds that same path for code 1001, so the two must stay in step. When no activity is
		// attached, the size and path are still stored but false is returned.
		boolean ok = false;
		if (path == null) {
			ok = false;
		} else {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "camera.jpg"));

			outPath = path;
			photoWidth = width;
			photoHeight = height;
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			if (getActivity() != null) {
				getActivity().startActivityForResult(cameraIntent,
						1001);
				ok = true;
			}
		}

		return ok;
	}

	private boolean startPhotoPicker(int width, int height, String path) {
		// The size and path are stored before the activity check, so they are overwritten even
		// when false is returned.
		photoWidth = width;
		photoHeight = height;
		outPath = path;
		boolean ok = false;

		if (getActivity() == null) {
			ok = false;
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			getActivity().startActivityForResult(intent,
					1002);
			ok = true;
		}

		return ok;
	}

	/**
	 * Routes by request code. Codes 1001 and 1002 forward the file to PhotoActivity with type 2 or
	 * 1 and the stored size and path. Code 1003 reports RESULT_OK as true and anything else as
	 * false. An unrecognized code reports nothing, though outPath is still cleared.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK && getActivity() != null) {

				Intent intent = new Intent(getActivity(),
						PhotoActivity.class);

				intent.putExtra("file_path", Environment
						.getExternalStorageDirectory().toString()
						+ "/camera.jpg");
				intent.putExtra("out_path", outPath);
				intent.putExtra("type", 2);
				intent.putExtra("width", photoWidth);
				intent.putExtra("height", photoHeight);
				getActivity().startActivityForResult(intent,
						1003);
			} else {
				nativePhotoResule(false);
			}

		} else if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// A null intent, a null cursor, a missing file or a null activity each end in
					// the catch, which reports false.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(uri, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String filePath = cursor.getString(column_index);
					if (!new File(filePath).exists()) {
						throw new Exception();
					}

					if (getActivity() == null) {
						throw new Exception();
					} else {
						Intent intent = new Intent(getActivity(),
								PhotoActivity.class);

						intent.putExtra("file_path", filePath);
						intent.putExtra("out_path", outPath);

						intent.putExtra("type", 1);
						intent.putExtra("width", photoWidth);
						intent.putExtra("height", photoHeight);

						getActivity().startActivityForResult(intent,
								1003);
					}

				} catch (Exception e) {
					nativePhotoResule(false);
				}
			} else {
				nativePhotoResule(false);
			}
		} else if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				nativePhotoResule(true);
			} else {
				nativePhotoResule(false);
			}
		}

		// Cleared after every result, including 1001 and 1002, whose PhotoActivity intent has
		// already copied outPath into its extras.
		outPath = "";
	}

	public void init(String versionDataPath, String romDataPath, String activityClass) {
		nativeInit(versionDataPath, romDataPath, activityClass);
	}

	public void initScript(String file, String name) {
		nativeInitScript(file, name);
	}

	public void initResPath(String path) {
		nativeInitResPath(path);
	}

	public Boolean getPhotoResult() {
		return photoResult;
	}

	public void setPhotoResult(Boolean photoResult) {
		this.photoResult = photoResult;
	}

	public void onStart() {
		nativeOnStart();
	}

	public void onStop() {
		nativeOnStop();
	}

	public void addAssetFile(String path) {
		nativeAddAssetFile(path);
	}

	public void setMenuLayoutId(int menuLayoutId) {
		this.menuLayoutId = menuLayoutId;
	}

	public int getMenuLayoutId() {
		return menuLayoutId;
	}

	public void setChooseButtonId(int chooseButtonId) {
		this.chooseButtonId = chooseButtonId;
	}

	public int getChooseButtonId() {
		return chooseButtonId;
	}

	public void setReturnButtonId(int returnButtonId) {
		this.returnButtonId = returnButtonId;
	}

	public int getReturnButtonId() {
		return returnButtonId;
	}

	public void setAssetSize(int size) {
		nativeSetAssetSize(size);
	}

	/**
	 * Must run before any photo, camera or browser request; it also initializes SensorsManager
	 * with the same activity.
	 */
	public void attachActivity(Cocos2dxActivity activity) {
		this.activity = activity;
		SensorsManager.init(activity);
	}

	/**
	 * Does nothing when no activity is attached; the url is parsed as given and opened with
	 * ACTION_VIEW.
	 */
	public void openUrl(String url) {
		if (activity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
	}

	public Activity getActivity() {
		return activity;
	}
}
