/*
 * Stores one string per module in encrypted form. Each string is AES-encrypted with key and
 * wrapped in a JSON object with data and version fields. It is written both to that module's
 * SharedPreferences and to a file on external storage named by an MD5 of the module name.
 * loadLocalData reads SharedPreferences first and falls back to the file. It decrypts only when
 * the stored version matches and returns anything else as it is. AutoLogin, DevIdLogin and
 * EmailManage pass their MODULE_NAME as the module.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 模块的持久化信息加密保存及从硬盘加载和解密模块
 *
 */
public class LocalData {
    public static String PATH_PREFIX = "/Android/data/.usercenter.";
    /**
     * Written into each record; loadLocalData decrypts only records with this exact value, so
     * changing it makes older records come back as their raw JSON text.
     */
    public static int version = 1;
    public static String key = "YOUR_LOCAL_DATA_KEY";

    /**
     * 加载模块的持久化信息(所有持久化文件通用了，所以用了整体的appIdentifying作为目录)
     */
    public static String loadLocalData(Activity activity, String module) {
        String result = "", data = "";
        // The preferences file is the module name plus "config" and the entry key is the module
        // name, for example file "AutoLoginconfig" with key "AutoLogin".
        SharedPreferences spInfo = activity.getSharedPreferences(module+"config", Context.MODE_PRIVATE);
        data = spInfo.getString(module, "");
        //如果SharedPreferences 的读取失败，则读取硬盘文件
        if (data.isEmpty()) {
            // The path is the external storage root, then PATH_PREFIX, appIdentifying, "/", and
            // the MD5 hex of the module name plus ".i"; saveLocalData builds the same path.
            String filePath = Environment.getExternalStorageDirectory() + PATH_PREFIX + UserCenterConfig.appIdentifying + "/" + Md5.stringToMD5(module + ".i");
            try {

                FileInputStream inputStream = new FileInputStream(filePath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String lineBuffer;
                while ((lineBuffer = reader.readLine()) != null) {
                    data += lineBuffer;
                }
                Log.d("NDK_INFO", "LocalData " + module + ", from file:" + data);
                inputStream.close();
            } catch (Exception e) {
                Log.d("NDK_INFO", "LocalData load " + module + " path:" + filePath + " fail.");
            }
        } else {
            Log.d("NDK_INFO", "LocalData " + module + ", from SharedPreferences value is:" + data);
        }
        // If the data is not JSON, has a different version, or fails to decrypt, the caller
        // receives the stored text unchanged, which is "" when nothing was found.
        result = data;
        //数据解密
        try {
            JSONObject json = new JSONObject(data);
            int v = json.optInt("version", 0);
            if (v == version) {
                // A failed decryption returns null from AES.decrypt, and new String then throws
                // into the catch, so result keeps the raw text.
                result = new String(AES.decrypt(json.optString("data", ""), key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 持久信息保存
     * @param activity
     * @param module  保存的模块名称
     * @param data  要保存的数据
     */
    public static void saveLocalData(Activity activity, String module, String data) {
        //数据加密
        try {
            JSONObject json = new JSONObject();
            // If encryption fails, the exception is caught and data stays as the plaintext, which
            // is then saved without the wrapper.
            json.put("data", new String(AES.encrypt(data, key)));
            json.put("version", version);
            data = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences spInfo = activity.getSharedPreferences(module+"config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spInfo.edit();
        ed.putString(module, data);
        // commit writes synchronously, before the file copy is attempted.
        ed.commit();//record

        String filePath = Environment.getExternalStorageDirectory() + PATH_PREFIX + UserCenterConfig.appIdentifying + "/";
        String fileName = filePath + Md5.stringToMD5(module + ".i");
        try {

            File file = new File(fileName);
            // On the first save this creates the directory chain and an empty file; the stream
            // below then overwrites the whole file.
            if (!file.exists()) {
                File dir = new File(filePath);
                dir.mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(data.getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed file write still leaves the SharedPreferences copy, which loadLocalData
            // reads first.
            Log.e("NDK_INFO", "LocalData save data to " + module + " path:" + fileName + " fail.");
        }

        Log.d("NDK_INFO", "LocalData " + module + ", save to file and SharedPreferences value is:" + data);
    }
}
