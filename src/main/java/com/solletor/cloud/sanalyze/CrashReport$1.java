package com.solletor.cloud.sanalyze;

import android.util.Log;

import java.io.File;

class CrashReport$1 implements CrashReport$asyncHttpRequestListener {
        final CrashReport owner;

        CrashReport$1(final CrashReport crashReport) {
            this.owner = crashReport;
        }

        @Override
        public void onResult(final String res, final String ext) {
            Log.d(owner.tag, "Dump Report back. res : " + res + " ext:" + ext);
            if (ext != null && !ext.isEmpty()) {
                new File(ext).delete();
            }
        }
    }
