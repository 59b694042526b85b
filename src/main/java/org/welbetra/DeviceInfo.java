/*
 * Answers string-keyed requests for device, network, hardware, storage, locale and app facts as
 * strings, for callers that only pass key names. init must run first with an Activity: it stores
 * the Activity that every Android service lookup here goes through, starts the advertising ID
 * thread, and fills keyCodes, the table from key names to internal codes. getInfo then checks
 * infoCache, maps the key to a code, dispatches to one of the getters and stores non-empty results
 * through cacheInfo, so later requests for the same key skip the getter. Values that change while
 * the app runs (network type, free RAM/ROM/SD space, location, app memory use) are fetched again
 * on every request and never cached. Before init, keyCodes is empty, so getInfo returns null for
 * every key.
 */
package org.welbetra;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    /**
     * Cached answers keyed by the same names callers pass to getInfo. Each caching case in getInfo
     * passes its own request key to cacheInfo, so the first lookup in getInfo hits on later calls.
     * Null or empty results are never stored, so their getter runs again next time.
     */
    static private Map<String, String> infoCache = new HashMap<String, String>();
    /**
     * Key name to internal code, filled once by init and read only by getInfo's switch.
     */
    static private Map<String, Integer> keyCodes = new HashMap<String, Integer>();
    /**
     * Context for every system service, resource and package lookup here; set only by init, and
     * also read by the AdIdFetcher thread.
     */
    static Activity activity = null;
    static private String logTag = "NDK_INFO";
    /**
     * Guards init so only the first call takes effect; a later call with another Activity is
     * ignored.
     */
    static private boolean initialized = false;

    /**
     * Written by the AdIdFetcher thread and read through getAdId; stays null until that thread
     * succeeds, and stays null if it fails.
     */
    static String adId = null;
    /**
     * One shared listener instance, so repeated location requests in getLatLng reuse the same
     * listener.
     */
    static private LocationUpdateListener locationListener = new LocationUpdateListener();

    /**
     * Internal codes that link keyCodes to the switch in getInfo; each must be distinct. Codes 2
     * and 3 have no case in that switch, and 19, 20, 33, 39, 42 and 45 reach a bare break, so
     * requests for those keys return null.
     */
    private final static int KEY_CODE_IP = 1;
    private final static int KEY_CODE_IDFV = 2;
    private final static int KEY_CODE_IDFA = 3;
    private final static int KEY_CODE_ANDROID_ID = 4;
    private final static int KEY_CODE_MODEL = 5;
    private final static int KEY_CODE_SYSTEM_NAME = 6;
    private final static int KEY_CODE_SYSTEM_VERSION = 7;
    private final static int KEY_CODE_MOBILE_OPERATOR = 8;
    private final static int KEY_CODE_MAC = 9;
    private final static int KEY_CODE_APP_VERSION = 10;
    private final static int KEY_CODE_NETWORK = 11;
    private final static int KEY_CODE_SIM_COUNTRY = 12;
    private final static int KEY_CODE_SIM_SERIAL = 13;
    private final static int KEY_CODE_WIFI_MAC = 14;
    private final static int KEY_CODE_WIFI_SSID = 15;
    private final static int KEY_CODE_COUNTRY = 16;
    private final static int KEY_CODE_CURRENCY_CODE = 17;
    private final static int KEY_CODE_CURRENCY_SYMBOL = 18;
    private final static int KEY_CODE_APP_BUNDLE_ID = 19;
    private final static int KEY_CODE_APP_BUILD = 20;
    private final static int KEY_CODE_LANUAGE = 21;
    private final static int KEY_CODE_RAM_REM = 22;
    private final static int KEY_CODE_RAM_TOTAL = 23;
    private final static int KEY_CODE_ROM_REM = 24;
    private final static int KEY_CODE_ROM_TOTAL = 25;
    private final static int KEY_CODE_SD_CARD_REM = 26;
    private final static int KEY_CODE_SD_CARD_TOTAL = 27;
    private final static int KEY_CODE_RESOLUTION = 28;
    private final static int KEY_CODE_CPU_CORE = 29;
    private final static int KEY_CODE_CPU_GHZ = 30;
    private final static int KEY_CODE_CPU_MODEL = 31;
    private final static int KEY_CODE_CPUID = 32;
    private final static int KEY_CODE_CPU_TYPE = 33;
    private final static int KEY_CODE_LONGITUDE = 34;
    private final static int KEY_CODE_LATITUDE = 35;
    private final static int KEY_CODE_PACKAGE_NAME = 36;
    private final static int KEY_CODE_VERSION_CODE = 37;
    private final static int KEY_CODE_VERSION_NAME = 38;
    private final static int KEY_CODE_AREA = 39;
    private final static int KEY_CODE_DEVICE_NAME = 40;
    private final static int KEY_CODE_MACHINE_CODE = 41;
    private final static int KEY_CODE_PHONE_NUMBER = 42;
    private final static int KEY_CODE_WIFI_MAC2 = 43;
    private final static int KEY_CODE_ADID = 44;
    private final static int KEY_CODE_OPENUDID = 45;
    private final static int KEY_CODE_RAM_APP_USE = 46;

    /**
     * Needs init to have set activity; otherwise activity is null and this throws
     * NullPointerException.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemName() {
        return "Android";
    }

    /**
     * Joins the release string with the API level, e.g. release "13" and level 33 give "13(33)".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Each telephony getter fetches the TelephonyManager again through the stored Activity.
     */
    public static String getOperatorName() {
        return getTelephonyManager().getSimOperatorName();
    }

    /**
     * Reads the MAC address that WifiManager reports in its current connection info.
     */
    public static String getMacAddress2() {
        return getWifiManager().getConnectionInfo().getMacAddress();
    }

    /**
     * Maps the active network to "WIFI", "2G", "3G", "4G" or "UNKNOWN". No active network, a type
     * that is neither Wi-Fi nor mobile, or a mobile subtype missing from the list all give
     * "UNKNOWN". getInfo never caches this result.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            return "UNKNOWN";

        int type = activeNetwork.getType();
        int subType = activeNetwork.getSubtype();

        String typeStr = "UNKNOWN";
        if (type == ConnectivityManager.TYPE_WIFI) {
            System.out.println("CONNECTED VIA WIFI");
            typeStr = "WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Groups mobile subtypes by generation, e.g. NETWORK_TYPE_HSPA lands with the 3G group
            // and NETWORK_TYPE_LTE gives "4G".
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    typeStr = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    typeStr = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    typeStr = "3G";
                    break;
                default:
                    typeStr = "UNKNOWN";
            }
        }

        return typeStr;
    }

    public static String getSimCountry() {
        return getTelephonyManager().getSimCountryIso();
    }

    public static String getSimSerial() {
        return getTelephonyManager().getSimSerialNumber();
    }

    /**
     * Returns the BSSID of the current Wi-Fi connection, or null when WifiManager gives no
     * connection info; getWifiBssid delegates here.
     */
    public static String getBssid() {
        WifiInfo connectionInfo = getWifiManager().getConnectionInfo();
        if (connectionInfo != null) {
            return connectionInfo.getBSSID();
        }
        return null;
    }

    /**
     * Same pattern as getBssid, returning the SSID string exactly as WifiInfo gives it.
     */
    public static String getSsid() {
        WifiInfo connectionInfo = getWifiManager().getConnectionInfo();
        if (connectionInfo != null) {
            return connectionInfo.getSSID();
        }
        return null;
    }

    public static String getCountryIso() {
        return getTelephonyManager().getNetworkCountryIso();
    }

    /**
     * Currency.getInstance throws IllegalArgumentException when the default locale's country has
     * no currency; inside getInfo that is logged and null is returned.
     */
    public static String getCurrencyCode2() {
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    public static String getCurrencySymbol() {
        return Currency.getInstance(Locale.getDefault()).getSymbol();
    }

    /**
     * Language code of the current configuration's locale, e.g. "en" or "zh".
     */
    public static String getLanguage() {
        return activity.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Converts the system's available memory from bytes to MiB with integer division, e.g.
     * 1610612736 bytes gives "1536".
     */
    public static String getRamRemaining() {
        String result = null;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        result = Long.toString(mi.availMem / 1024l / 1024);
        return result;
    }

    /**
     * Parses the first line of /proc/meminfo, whose second whitespace-separated field is the total
     * in kB, and converts it to MiB. For example, "MemTotal:  3875036 kB" splits into
     * ["MemTotal:", "3875036", "kB"] and gives 3875036 / 1024 = "3784". If readLine returns null,
     * the split throws and the catch handles it the same way.
     */
    public static String getRamTotal() {
        long totalKb = -1;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String[] fields = bufferedReader.readLine().split("\\s+");
            // Integer.valueOf throws for a malformed line or a figure above
            // Integer.MAX_VALUE. The catch then leaves totalKb at -1.
            totalKb = Integer.valueOf(fields[1]).longValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so the second close
            // has no further effect.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // On any failure totalKb stays -1, and -1 / 1024 truncates to 0, so the method returns "0"
        // rather than a negative number.
        return Long.toString(totalKb / 1024);
    }

    /**
     * Free space on the data partition in MiB. Block size and block count are held in longs before
     * multiplying, so large partitions do not overflow int, e.g. 4096 × 2621440 = 10737418240
     * bytes gives "10240".
     */
    public static String getRomRemaining() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = blockSize * availableBlocks;
        return Long.toString(availableSize / 1024 / 1024);
    }

    /**
     * Total size of the data partition in MiB, computed the same way from the total block count.
     */
    public static String getRomTotal() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long size = blockSize * blockCount;
        return Long.toString(size / 1024 / 1024);
    }

    /**
     * Same computation as getRomRemaining, but for the external storage directory.
     */
    public static String getSdCardRemaining() {
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = blockSize * availableBlocks;
        return Long.toString(availableSize / 1024 / 1024);
    }

    /**
     * Total external storage size in MiB, from block size times block count.
     */
    public static String getSdCardTotal() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long size = blockSize * blockCount;
        return Long.toString(size / 1024 / 1024);
    }

    /**
     * Default display width and height in pixels, e.g. "1080x1920". getInfo caches this result, so
     * later requests return the first value measured.
     */
    public static String getResolution() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth() + "x" + display.getHeight();
    }

    /**
     * Counts the entries under /sys/devices/system/cpu that CpuCoreFilter accepts. If listFiles
     * returns null because the directory cannot be read, files.length throws, and the catch
     * reports a single core, "1".
     */
    public static String getCpuCoreCount() {
        String result = null;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            result = Integer.toString(files.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Integer.toString(1);
        }
        return result;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq, which the kernel reports in kHz, and divides by
     * 1,000,000 to get GHz, e.g. "2016000" gives 2.016 and "2.016". An empty output makes
     * parseInt(null) throw NumberFormatException, so this, like an I/O failure, returns "0". Other
     * exceptions propagate to getInfo's catch.
     */
    public static String getCpuGhz() {
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = reader.readLine();
            reader.close();
            process.destroy();
            float ghz = (float) Integer.parseInt(line) / 1000000;
            return Float.toString(ghz);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return Integer.toString(0);
    }

    /**
     * Scans the output of cat /proc/cpuinfo for the first line containing "Processor" (the match
     * is case-sensitive, so lowercase "processor" lines are skipped) and returns the trimmed text
     * after its first colon. For example, "Processor\t: AArch64 Processor rev 4 (aarch64)" gives
     * "AArch64 Processor rev 4 (aarch64)". A line with no colon yields the whole line trimmed,
     * since indexOf returns -1 and substring starts at 0. Returns null if no line matches or the
     * command fails.
     */
    public static String getCpuModel() {
        String strCPU = null;
        InputStreamReader streamReader = null;
        LineNumberReader input = null;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            streamReader = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(streamReader);
            String str;
            for (str = input.readLine(); str != null; str = input.readLine()) {
                if (str.indexOf("Processor") > -1) {
                    strCPU = str.substring(str.indexOf(":") + 1, str.length()).trim();
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (Exception exception) {
                System.out.println("java get cpu reader stream close exception!");
                exception.printStackTrace();
            }
        }
        return strCPU;
    }

    /**
     * Same scan as getCpuModel, but for the first line containing "Serial". Null when cpuinfo has
     * no such line.
     */
    public static String getCpuSerial() {
        String strCPU = null;
        InputStreamReader streamReader = null;
        LineNumberReader input = null;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            streamReader = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(streamReader);
            String str;
            for (str = input.readLine(); str != null; str = input.readLine()) {
                if (str.indexOf("Serial") > -1) {
                    strCPU = str.substring(str.indexOf(":") + 1, str.length()).trim();
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (Exception exception) {
                System.out.println("java get cpu reader stream close exception!");
                exception.printStackTrace();
            }
        }
        return strCPU;
    }

    /**
     * getLongitude and getLatitude each run their own getLatLng lookup, so the two values can come
     * from different fixes.
     */
    public static String getLongitude() {
        LatLng latLng = getLatLng();
        return Double.toString(latLng.longitude);
    }

    public static String getLatitude() {
        LatLng latLng = getLatLng();
        return Double.toString(latLng.latitude);
    }

    /**
     * Reads the last known fix, from GPS when that provider is on and from the network provider
     * otherwise. With no fix or on any exception it returns 0,0, which callers cannot tell apart
     * from a real position at 0,0.
     */
    private static LatLng getLatLng() {
        double latitude = 0, longitude = 0;
        try {
            LocationManager locMan = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // With GPS off, network updates are registered (every 1000 ms, no minimum distance)
            // for the one listener, so a later call replaces its request instead of adding one,
            // and the network provider's last known fix is read. This call only sees a fix that
            // was already stored. requestLocationUpdates needs a Looper on the calling thread;
            // without one it throws, and the catch leaves 0,0.
            if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//判断有没有打开GPS，
                locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                Location location = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    //获取纬度
                    latitude = location.getLatitude();
                    //获取经度
                    longitude = location.getLongitude();
                }
            } else {
                // When GPS is on, no updates are requested; only the fix the GPS provider already
                // stored is read.
                Location location = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    //获取纬度
                    latitude = location.getLatitude();
                    //获取经度
                    longitude = location.getLongitude();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new LatLng(latitude, longitude);
    }

    public static String getPackageName() {
        return activity.getPackageName();
    }

    /**
     * Returns the integer versionCode of this app's own package as a string, or null if the
     * package lookup throws NameNotFoundException.
     */
    public static String getVersionCode() {
        String result = null;
        try {
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            result = Integer.toString(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The success path returns from inside the try, so the final return only runs after
     * NameNotFoundException and gives null.
     */
    public static String getVersionName() {
        String result = null;
        try {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same value as getModel, but getInfo caches it under its own key, "device_name".
     */
    public static String getDeviceName() {
        return getModel();
    }

    /**
     * Reads TelephonyManager.getDeviceId; a SecurityException here, e.g. without phone-state
     * permission, is caught in getInfo, which then returns null.
     */
    public static String getDeviceId2() {
        return getTelephonyManager().getDeviceId();
    }

    public static String getWifiBssid() {
        return getBssid();
    }

    /**
     * Null until the AdIdFetcher thread has stored the ID. Because cacheInfo skips null, getInfo
     * keeps asking until a value appears and caches it from then on.
     */
    public static String getAdId() {
        return adId;
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiManager getWifiManager() {
        return (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts a new background thread for each call; init calls it once, after setting activity,
     * because the thread reads DeviceInfo.activity.
     */
    private static void startAdIdFetch() {
        Thread thread = new Thread(new AdIdFetcher());
        thread.start();
    }

    /**
     * Total PSS of this process as reported by Debug.MemoryInfo (in kB), as a string; null if the
     * call throws. getInfo never caches it.
     */
    public static String getRamAppUse() {
        String result = null;
        try {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            return Integer.toString(memoryInfo.getTotalPss());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the Wi-Fi address when one is set; otherwise it scans network interfaces. A return
     * value of null means neither source yielded an address.
     */
    public static String getIpAddress2() {
        String result = null;
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            try {
                // Returns the first address that is neither loopback nor link-local but is
                // site-local (a private range such as 192.168.x.x); if none matches, result stays
                // null.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                                && inetAddress.isSiteLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            result = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
        }
        return result;
    }

    /**
     * Resolves a key in this order: a null or empty key gives null; a cached value is returned as
     * is; an unknown key gives null; otherwise the mapped getter runs. Any exception from a getter
     * is logged and gives null, because result is assigned only after the getter returns.
     */
    public static String getInfo(String key) {
        if(key == null || key.isEmpty())
            return null;

        String result = infoCache.get(key);
        if (result == null) {
            Integer keyCode = keyCodes.get(key);
            if (keyCode != null) {
                try {
                    // Each case passes the same name to cacheInfo as the key that init maps to its
                    // code; if the two ever differed, the cache would never hit for that key.
                    switch (keyCode.intValue()) {
                        case KEY_CODE_IP:
                            result = getIpAddress2();
                            result = cacheInfo("ip", result);
                            return result;
                        case KEY_CODE_ANDROID_ID:
                            result = getAndroidId();
                            result = cacheInfo("android_id", result);
                            return result;
                        case KEY_CODE_MODEL:
                            result = getModel();
                            result = cacheInfo("model", result);
                            return result;
                        case KEY_CODE_SYSTEM_NAME:
                            result = getSystemName();
                            result = cacheInfo("system_name", result);
                            return result;
                        case KEY_CODE_SYSTEM_VERSION:
                            result = getSystemVersion();
                            result = cacheInfo("system_version", result);
                            return result;
                        case KEY_CODE_MOBILE_OPERATOR:
                            result = getOperatorName();
                            result = cacheInfo("operators", result);
                            return result;
                        case KEY_CODE_MAC:
                            result = getMacAddress2();
                            result = cacheInfo("mac", result);
                            return result;
                        case KEY_CODE_APP_VERSION:
                            result = getVersionName();
                            result = cacheInfo("app_version", result);
                            return result;
                        // Network type is returned without caching so that each request sees the
                        // current connection.
                        case KEY_CODE_NETWORK:
                            result = getNetworkType();
                            return result;
                        case KEY_CODE_SIM_COUNTRY:
                            result = getSimCountry();
                            result = cacheInfo("sim_country", result);
                            return result;
                        case KEY_CODE_SIM_SERIAL:
                            result = getSimSerial();
                            result = cacheInfo("sim_serial", result);
                            return result;
                        case KEY_CODE_WIFI_MAC:
                            result = getBssid();
                            result = cacheInfo("wifi_mac", result);
                            return result;
                        case KEY_CODE_WIFI_SSID:
                            result = getSsid();
                            result = cacheInfo("wifi_ssid", result);
                            return result;
                        case KEY_CODE_COUNTRY:
                            result = getCountryIso();
                            result = cacheInfo("country", result);
                            return result;
                        case KEY_CODE_CURRENCY_CODE:
                            result = getCurrencyCode2();
                            result = cacheInfo("currency_code", result);
                            return result;
                        case KEY_CODE_CURRENCY_SYMBOL:
                            result = getCurrencySymbol();
                            result = cacheInfo("currency_symbol", result);
                            return result;
                        // Keys with no getter reach break and fall through to the final return
                        // with result still null.
                        case KEY_CODE_APP_BUNDLE_ID:
                            break;
                        case KEY_CODE_APP_BUILD:
                            break;
                        case KEY_CODE_LANUAGE:
                            result = getLanguage();
                            result = cacheInfo("lanuage", result);
                            return result;
                        // Free RAM, free ROM and free SD space are uncached, while their totals
                        // are cached.
                        case KEY_CODE_RAM_REM:
                            result = getRamRemaining();
                            return result;
                        case KEY_CODE_RAM_TOTAL:
                            result = getRamTotal();
                            result = cacheInfo("ram_total", result);
                            return result;
                        case KEY_CODE_ROM_REM:
                            result = getRomRemaining();
                            return result;
                        case KEY_CODE_ROM_TOTAL:
                            result = getRomTotal();
                            result = cacheInfo("rom_total", result);
                            return result;
                        case KEY_CODE_SD_CARD_REM:
                            result = getSdCardRemaining();
                            return result;
                        case KEY_CODE_SD_CARD_TOTAL:
                            result = getSdCardTotal();
                            result = cacheInfo("sd_card_total", result);
                            return result;
                        case KEY_CODE_RESOLUTION:
                            result = getResolution();
                            result = cacheInfo("resolution", result);
                            return result;
                        case KEY_CODE_CPU_CORE:
                            result = getCpuCoreCount();
                            result = cacheInfo("cpu_core", result);
                            return result;
                        case KEY_CODE_CPU_GHZ:
                            result = getCpuGhz();
                            result = cacheInfo("cpu_ghz", result);
                            return result;
                        case KEY_CODE_CPU_MODEL:
                            result = getCpuModel();
                            result = cacheInfo("cpu_model", result);
                            return result;
                        case KEY_CODE_CPUID:
                            result = getCpuSerial();
                            result = cacheInfo("cpu_serial", result);
                            return result;
                        case KEY_CODE_CPU_TYPE:
                            break;
                        // Location is fetched fresh on every request and never cached.
                        case KEY_CODE_LONGITUDE:
                            result = getLongitude();
                            return result;
                        case KEY_CODE_LATITUDE:
                            result = getLatitude();
                            return result;
                        case KEY_CODE_PACKAGE_NAME:
                            result = getPackageName();
                            result = cacheInfo("android_package_name", result);
                            return result;
                        case KEY_CODE_VERSION_CODE:
                            result = getVersionCode();
                            result = cacheInfo("app_version_code", result);
                            return result;
                        case KEY_CODE_VERSION_NAME:
                            result = getVersionName();
                            result = cacheInfo("app_version_name", result);
                            return result;
                        case KEY_CODE_AREA:
                            break;
                        case KEY_CODE_DEVICE_NAME:
                            result = getDeviceName();
                            result = cacheInfo("device_name", result);
                            return result;
                        case KEY_CODE_MACHINE_CODE:
                            result = getDeviceId2();
                            result = cacheInfo("machine_code", result);
                            return result;
                        case KEY_CODE_PHONE_NUMBER:
                            break;
                        case KEY_CODE_WIFI_MAC2:
                            result = getWifiBssid();
                            result = cacheInfo("wifi_bssid", result);
                            return result;
                        // The advertising ID is cached only once the background thread has set it;
                        // until then each request returns null.
                        case KEY_CODE_ADID:
                            result = getAdId();
                            result = cacheInfo("adid", result);
                            return result;
                        case KEY_CODE_OPENUDID:
                            break;
                        // App memory use changes over time, so it is never cached.
                        case KEY_CODE_RAM_APP_USE:
                            result = getRamAppUse();
                            return result;
                    }

                } catch (Exception ex) {
                    Log.e(logTag, "DeviceInfo get error.");
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Stores and returns only non-empty values; an empty string becomes null. This keeps empty
     * answers out of infoCache and makes getInfo return null instead of "".
     */
    private static String cacheInfo(String name, String info) {
        if (info != null && !info.isEmpty()) {
            infoCache.put(name, info);
            return info;
        }
        return null;
    }

    /**
     * Only the first call has any effect. activity is set before the advertising ID thread starts
     * because that thread reads it. keyCodes is filled afterwards, and getInfo needs it to
     * recognise any key.
     */
    public static void init(Activity hostActivity) {
        if (!initialized) {
            initialized = true;
            activity = hostActivity;
            startAdIdFetch();

            // Key names callers must pass to getInfo. Several of them (idfv, idfa, app_bundle_id,
            // app_build, cpu_type, area, phone_number, open_udid) are recognised but always give
            // null.
            keyCodes.put("ip", KEY_CODE_IP);
            keyCodes.put("idfv", KEY_CODE_IDFV);
            keyCodes.put("idfa", KEY_CODE_IDFA);
            keyCodes.put("android_id", KEY_CODE_ANDROID_ID);
            keyCodes.put("model", KEY_CODE_MODEL);
            keyCodes.put("system_name", KEY_CODE_SYSTEM_NAME);
            keyCodes.put("system_version", KEY_CODE_SYSTEM_VERSION);
            keyCodes.put("operators", KEY_CODE_MOBILE_OPERATOR);
            keyCodes.put("mac", KEY_CODE_MAC);
            keyCodes.put("app_version", KEY_CODE_APP_VERSION);
            keyCodes.put("network", KEY_CODE_NETWORK);
            keyCodes.put("sim_country", KEY_CODE_SIM_COUNTRY);
            keyCodes.put("sim_serial", KEY_CODE_SIM_SERIAL);
            keyCodes.put("wifi_mac", KEY_CODE_WIFI_MAC);
            keyCodes.put("wifi_ssid", KEY_CODE_WIFI_SSID);
            keyCodes.put("country", KEY_CODE_COUNTRY);
            keyCodes.put("currency_code", KEY_CODE_CURRENCY_CODE);
            keyCodes.put("currency_symbol", KEY_CODE_CURRENCY_SYMBOL);
            keyCodes.put("app_bundle_id", KEY_CODE_APP_BUNDLE_ID);
            keyCodes.put("app_build", KEY_CODE_APP_BUILD);
            keyCodes.put("lanuage", KEY_CODE_LANUAGE);
            keyCodes.put("ram_rem", KEY_CODE_RAM_REM);
            keyCodes.put("ram_total", KEY_CODE_RAM_TOTAL);
            keyCodes.put("rom_rem", KEY_CODE_ROM_REM);
            keyCodes.put("rom_total", KEY_CODE_ROM_TOTAL);
            keyCodes.put("sd_card_rem", KEY_CODE_SD_CARD_REM);
            keyCodes.put("sd_card_total", KEY_CODE_SD_CARD_TOTAL);
            keyCodes.put("resolution", KEY_CODE_RESOLUTION);
            keyCodes.put("cpu_core", KEY_CODE_CPU_CORE);
            keyCodes.put("cpu_ghz", KEY_CODE_CPU_GHZ);
            keyCodes.put("cpu_model", KEY_CODE_CPU_MODEL);
            keyCodes.put("cpu_serial", KEY_CODE_CPUID);
            keyCodes.put("cpu_type", KEY_CODE_CPU_TYPE);
            keyCodes.put("longitude", KEY_CODE_LONGITUDE);
            keyCodes.put("latitude", KEY_CODE_LATITUDE);
            keyCodes.put("android_package_name", KEY_CODE_PACKAGE_NAME);
            keyCodes.put("app_version_code", KEY_CODE_VERSION_CODE);
            keyCodes.put("app_version_name", KEY_CODE_VERSION_NAME);
            keyCodes.put("area", KEY_CODE_AREA);
            keyCodes.put("device_name", KEY_CODE_DEVICE_NAME);
            keyCodes.put("machine_code", KEY_CODE_MACHINE_CODE);
            keyCodes.put("phone_number", KEY_CODE_PHONE_NUMBER);
            keyCodes.put("wifi_bssid", KEY_CODE_WIFI_MAC2);
            keyCodes.put("adid", KEY_CODE_ADID);
            keyCodes.put("open_udid", KEY_CODE_OPENUDID);
            keyCodes.put("ram_app_use", KEY_CODE_RAM_APP_USE);
        }
    }
}
