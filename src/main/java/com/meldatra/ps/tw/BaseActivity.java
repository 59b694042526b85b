/*
 * Base game activity on top of a Cocos2d-x activity. It loads the native library, prepares config
 * and the asset list for the Engine singleton in onCreate, and relays lifecycle, network and
 * activity-result events to the engine. The resume and pause callbacks share the resumed,
 * screenOn, started and foregroundStart flags with the screen callbacks from ScreenStateHandler.
 * Through these flags onStart is also called by hand when the screen turns on while resumed, and
 * onStop when the screen turns off while paused. initConfig runs before engine.init in onCreate.
 * The static helpers read appContext, which is only set in onCreate.
 */
package com.meldatra.ps.tw;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.solletor.cloud.Engine;
import com.solletor.cloud.NetworkChangeReceiver;
import com.solletor.cloud.SensorsManager;
import com.solletor.cloud.SystemUtilManager;
import com.solletor.cloud.WebViewManager;
import com.solletor.cloud.xianyuan.NotifyManager;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity {

	private ScreenMonitor screenMonitor;

	/**
	 * Shared Engine singleton; ActivityResultTask and the lifecycle methods reach the engine
	 * through this field.
	 */
	Engine engine = Engine.GetInstance();

	static {
		// Loads the native library "game" once, when the class is first initialised, before any
		// instance exists.
		System.loadLibrary("game");
	}

	/**
	 * Created and registered in onCreate; onDestroy unregisters it only when it is non-null.
	 */
	NetworkChangeReceiver networkReceiver = null;

	/**
	 * Visibility flags, each 0 or 1: onResume and onPause set resumed, ScreenStateHandler writes
	 * screenOn, and onStart sets started and foregroundStart; onStop clears started and only
	 * stopIfHidden clears foregroundStart.
	 */
	private int resumed = 0;
	int screenOn = 0;
	private int started = 0;
	private int foregroundStart = 0;

	// resume前台
	void startIfVisible() {
		// Starts only when the activity is resumed, the screen is on, and no start has happened
		// since the last stopIfHidden. Example: after a screen-off stop, onResume gives 1, 1, 0
		// and runs onStart. A normal resume after a system onStart sees foregroundStart 1 and does
		// not start a second time.
		if (resumed == 1 && screenOn == 1 && foregroundStart == 0) {
			Log.e("NDK_INFO", "onStartEx");
			onStart();
		}
	}

	/**
	 * Calls onStop when the activity is paused, the screen is off and started is still 1. It then
	 * clears foregroundStart so a later startIfVisible can run onStart again; the started check
	 * prevents a second stop after onStop already ran.
	 */
	final void stopIfHidden() {
		if (resumed == 0 && screenOn == 0 && started == 1) {
			Log.e("NDK_INFO", "onStopEx");
			onStop();
			foregroundStart = 0;
		}
	}

	/**
	 * Set to the activity in onCreate; get_network, openBrowser and saveDataToRom read it, so they
	 * need onCreate to have run first.
	 */
	public static Context appContext;
	private static SharedPreferences prefs = null;

	/**
	 * Static, so it keeps its value for the life of the process; it starts at 1, and initConfig
	 * sets it to 0 only when the saved version code equals the installed one.
	 */
	private static int zipAllAssetFlag = 1;

	/**
	 * Writes the raw init resource to the path in init_platform_path, creating the missing parent
	 * folders first.
	 */
	private void copyInitPlatform() {
		OutputStream oos = null;
		try {
			// The output file is opened before the resource is read. An unreadable resource or a
			// failed write closes and deletes it, so the next launch copies it again.
			FileUtil.ensureParentDirectory(getString(R.string.init_platform_path));
			oos = new FileOutputStream(getString(R.string.init_platform_path));

			byte[] res = FileUtil.readRawResource(this, R.raw.init);
			if (res == null) {
				throw new IOException("init resource unreadable");
			}
			oos.write(res);
			oos.flush();
			oos.close();
		} catch(FileNotFoundException ex) {
		} catch(IOException | OutOfMemoryError ex) {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch(IOException closeEx) {
			}
			new File(getString(R.string.init_platform_path)).delete();
		}
	}
	
	/**
	 * Records the active network's type and subtype, or -1 for both when none is active. It then
	 * copies the init file if needed, hands both script names to the engine, and compares the
	 * saved version code with the installed one.
	 */
	private void initConfig() {
		//初始网络类型
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null) {
				NetworkChangeReceiver.set_type(info.getType());
				NetworkChangeReceiver.set_sub_type(info.getSubtype());
			}
			else
			{
				NetworkChangeReceiver.set_type(-1);
				NetworkChangeReceiver.set_sub_type(-1);
			}
		}

		File initPlatformFile = new File(getString(R.string.init_platform_path));

		// Copied only when absent, so a file left by an earlier launch is kept as it is.
		if (!initPlatformFile.exists()) {
			copyInitPlatform();
		}
		engine.initScript(getString(R.string.init_script), getString(R.string.main_script));

		prefs = getSharedPreferences(getResources().getString(R.string.config_shared_pref), MODE_PRIVATE);
		// Defaults to 0 when nothing was saved, so a first launch with a nonzero version code
		// takes the mismatch branch.
		int version = prefs.getInt(getResources().getString(R.string.version_code), 0);
		try {			
			String packageName = getPackageName();
			int APPversion = getPackageManager().getPackageInfo(packageName, 0).versionCode;

			// On a version change, for example saved 12 and installed 13, the file at
			// version_data_path is deleted, 13 is saved and zipAllAssetFlag stays 1. onCreate then
			// rebuilds the asset list because that file is gone.
			if (APPversion != version) {
				File file = new File(getString(R.string.version_data_path));
				if (file.exists()) {
					file.delete(); //if version number is not match then delete the old data
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(getResources().getString(R.string.version_code), APPversion);
				// commit writes synchronously, so the new code is stored before onCreate
				// continues.
				editor.commit();
			} else {
				zipAllAssetFlag = 0;
			}
		} catch (PackageManager.NameNotFoundException ex) {
		}
	}

	/**
	 * Returns the active network's type constant, or -1 when there is no active network.
	 */
	public static int get_network() {
		ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(cm != null && info != null) {
			return info.getType();
		}
		return -1;
	}
	
	public static void openBrowser(final String strUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUrl));

		appContext.startActivity(intent);
	}
	
	

	public static boolean saveDataToRom() {
		return appContext.getResources().getBoolean(R.bool.default_save_data_to_rom);
	}

	/**
	 * Returns 1 after a first launch or a version change, and 0 when the saved version code
	 * matched.
	 */
	public static int zipAllAssetFile() {
		return zipAllAssetFlag;
	}
	// 递归枚举 assets 中指定文件夹及其子文件夹内的所有文件，把相对路径存入列表
	public void listAssetFiles(String path, ArrayList<String> lis) {
		// A name without a dot is listed as a folder, and a name with a dot is recorded as a file.
		// Example: path "data" holding "a.png" and "sub" adds "data/a.png", then lists "data/sub".
		// An IOException is printed and only skips that level; entries already added stay in lis.
		try {
			for (String file : this.getAssets().list(path)) {
				// 名称含 "." 的视为文件，记录其相对路径
				if (file.contains(".")) {
					lis.add(path + "/" + file);
				}
				// 若file不是文件的名称，则递归进入下一级文件夹
				else {
					listAssetFiles(path + "/" + file, lis);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// The callback arrives on the UI thread; the engine receives the result on the GL thread
		// instead.
		runOnGLThread(new ActivityResultTask(this, requestCode, resultCode, data));
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("NDK_INFO", "onCreate");

		// Assigned before anything else in onCreate so the static helpers have a context from here
		// on.
		appContext = this;

		// The monitor reports screen on/off to ScreenStateHandler, which updates screenOn and may
		// call startIfVisible or stopIfHidden.
		screenMonitor = new ScreenMonitor(this);
		screenMonitor.start(new ScreenStateHandler(this));
	
		// 解除键盘锁
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// 防止锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 初始化
		initConfig();

		// The third argument is the runtime class name in slash form. Example:
		// com.meldatra.ps.tw.GameActivity becomes com/meldatra/ps/tw/GameActivity, since getClass
		// returns the subclass.
		engine.init(getString(R.string.version_data_path),
				getString(R.string.rom_data_path),
				getClass().getName().replace('.', '/'));

		engine.attachActivity(this);

		// 如果有设定要使用 Google Expasion 功能，那就修改 InitResPath
		if (getString(R.string.is_google_expansion).equals("yes")) {
			try {
				// 获取這次資源的 version
				int currentVersionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
				// The expansion file name is built from the installed version code and turned into
				// a save path for initResPath; if the package lookup fails, initResPath is
				// skipped.
				String currentVersionCodePath = Helpers.getExpansionAPKFileName(this, true,
						currentVersionCode);
				engine.initResPath(Helpers.generateSaveFileName(this, currentVersionCodePath));
				Log.e("InitResPath", currentVersionCodePath);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Runs whenever the version data file is missing, including a launch where initConfig just
		// deleted it because the version changed.
		if (!(new File(getString(R.string.version_data_path))).exists()) {
			// asset_file_size must hold a decimal integer, otherwise parseInt throws and onCreate
			// fails.
			engine.setAssetSize(Integer.parseInt(getString(R.string.asset_file_size)));
			
			ArrayList<String> fileNames = new ArrayList<String>();
			String[] assetFileList = getResources().getStringArray(R.array.asset_file_list);
			for (String assetFile : assetFileList) {
				// Each folder named in asset_file_list is walked recursively into one list, which
				// is then passed to the engine one file at a time.
				listAssetFiles(assetFile, fileNames);
			}
			for (String fileName : fileNames) {
				engine.addAssetFile(fileName);
			}
		}

		networkReceiver = new NetworkChangeReceiver(this);

		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, inFilter);

		WebViewManager.GetInstance().setActivity(this);


		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Clears every notification this app has posted.
			nm.cancelAll();
		}

		engine.setChooseButtonId(R.id.buttonChoose);
		engine.setReturnButtonId(R.id.buttonReturn);
		engine.setMenuLayoutId(R.layout.menu);

		SystemUtilManager.GetInstance().initialize(this);
	}

	@Override
	protected void onDestroy() {
		Log.e("NDK_INFO", "onDestroy");

		super.onDestroy();

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}

		WebViewManager.GetInstance().destroyAll();

		// The process kill is posted last, after the receiver, web views and screen monitor are
		// released.
		screenMonitor.stop();
		runOnGLThread(new ProcessKillTask(this));

	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("NDK_INFO", "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.e("NDK_INFO", "onPause");
		super.onPause();
		SensorsManager.onPause();
		// resumed is cleared before stopIfHidden, so a pause while the screen is already off
		// triggers onStop.
		resumed = 0;
		stopIfHidden();
	}

	@Override
	protected void onResume() {
		Log.e("NDK_INFO", "onResume");
		// resumed is set before startIfVisible and before super.onResume, so a resume after a
		// screen-off stop runs onStart first.
		resumed = 1;
		startIfVisible();
		super.onResume();
		SensorsManager.onResume();
	}

	@Override
	protected void onStart() {
		Log.e("NDK_INFO", "onStart");

		super.onStart();

		Engine.GetInstance().setPhotoResult(true);

		engine.onStart();

		NotifyManager.GetInstance().init(this);

		// Both flags are set whether onStart came from the system or from startIfVisible.
		started = 1;
		foregroundStart = 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("NDK_INFO", "onStop");

		engine.onStop();

		Engine.GetInstance().setPhotoResult(false);
		// foregroundStart is left at 1 here; only stopIfHidden clears it.
		started = 0;
	}
}
