package com.solletor.cloud.sanalyze;

import android.util.Log;

import java.io.File;

class CrashReport$2 implements Runnable {
	CrashReport crashReport;
	@Override
	public void run() {
		String max_time_path = null;
		long max_time = 0;
		try {
			File crashes = new File(crashReport.crashDir);
			File[] files = crashes.listFiles();
			for (File f : files) {
				if (f.getPath().indexOf(".dmp") > 0) {
					if (f.lastModified() > max_time) {
						max_time = f.lastModified();
						max_time_path = f.getPath();
						Log.e(crashReport.tag, "path:" + max_time_path + " time:" + max_time);
					}
				}
			}
			for (File f : files) {
				if (!f.getPath().equals(max_time_path)) {
					Log.e(crashReport.tag, "delete path:" + f.getPath() + " time:"
							+ f.lastModified());
					f.delete();
				}
			}
			if (max_time_path != null && !max_time_path.isEmpty()) {
				crashReport.uploadCrashFile(max_time_path, max_time);
			} else {
				Log.e(crashReport.tag, "No crash file.");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
