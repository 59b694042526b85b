/*
 * Collects hardware, SIM, network and display details about the running device. The constructor
 * stores the Activity in the static mContext, calls DeviceInfo.init, then fills each instance
 * field once through the static getters, many of which read a keyed value from DeviceInfo.getInfo.
 * Static helpers that need a system service reach it through mContext, so they depend on a
 * constructor call having run first. Several getters catch failures and return "", 0, null, a zero
 * Point or an error code instead of throwing.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.welbetra.DeviceInfo;

public class Cocos2dxDeviceInfo
{
	
	   // 用来标识设备是否处于正面朝上的状态
	public  static final int SCREEN_ORIENTATION_HOME_DOWN = 0;
	    
    // 用来标识设备是否处于反面朝上的状态
	public  static final int SCREEN_ORIENTATION_HOME_OVER = 1;
	    
    // 用来标识设备是否处于 home键 朝左的状态
	public  static final int SCREEN_ORIENTATION_HOME_LEFT = 2;
	    
    // 用来标识设备是否处于 home键 朝右的状态
	public  static final int SCREEN_ORIENTATION_HOME_RIGHT =3;
	    
    public  static final int SCREEN_ORIENTATION_UNKNOWN= -1;
    
    //cell network type info start
    public static final int cellnetwork_type_error  = -1;
    
    /**
     * Codes returned by getCellNetworkType; 0 is the result for any network type without a case
     * there, and -1 is returned when the lookup throws.
     */
    public static final int cellnetwork_type_unknown  = 0;
    
    public static final int cellnetwork_type_gprs  = 1;
    
    public static final int cellnetwork_type_edge  = 2;
    
    public static final int cellnetwork_type_umts  = 3;
    
    public static final int cellnetwork_type_cdma  = 4;
    
    public static final int cellnetwork_type_evdo_0  = 5;
    
    public static final int cellnetwork_type_evdo_a  = 6;
    
    public static final int cellnetwork_type_1xrtt  = 7;
    
    public static final int cellnetwork_type_hsdpa  = 8;
    
    public static final int cellnetwork_type_hsupa  = 9;
    
    public static final int cellnetwork_type_hspa  = 10;
    
    public static final int cellnetwork_type_iden  = 11;
    
    public static final int cellnetwork_type_evdo_b  = 12;
    
    public static final int cellnetwork_type_lte  = 13;
    
    public static final int cellnetwork_type_ehrpd  = 14;
    
    public static final int cellnetwork_type_hspap  = 15;
    
    //cell network type info end
    

	private static Activity mContext;
	/**
	 * These fields are captured once in the constructor; the getters below return these snapshots
	 * and do not query the device again.
	 */
	private String mName;
	private String mModel;
	private String mSerial;
	private String mSimCountryCode;
	private String mSimSerial;
	private String mMacAddress;
	private String mWifiMacAddress;
	private String mIdentifierForVendor;
	private String mSystemName;
	private String mSystemVersion;
	
	private String mCpuSerial;
	private String mcpuModel;



	/**
	 * Assigning the static mContext must come first, because getWifiManager, reached from
	 * getMacAddress and getWifiMacaddress, reads it, and DeviceInfo.init precedes every getInfo
	 * call. Since mContext is static, a later instance replaces the context used by all static
	 * helpers.
	 */
	public Cocos2dxDeviceInfo(Activity mContext) {

		Cocos2dxDeviceInfo.mContext = mContext;
		
		 DeviceInfo.init(Cocos2dxDeviceInfo.mContext);
		
		
		// Name and model are both taken from the same "model" value.
		setmName(getDeviceModel());
		setmModel(getDeviceModel());
		setmSerial(getDeviceSerial());

		setMacAddress(getMacAddress(mContext));

		setmWifiMacAddress(getWifiMacaddress());

		setmSimCountryCode(getSimCountrycode());
		setmSimSerial(getSimSerial());
		
		
		setmCpuSerial(getCpuSerial());
		setMcpuModel(getCpuModel()); 
	
		setmSystemName(DeviceInfo.getInfo("system_name"));

		setmSystemVersion(getSystemVersion());
		setmIdentifierForVendor(DeviceInfo.getInfo("android_id"));
	}
	
	
	
	
	/**
	 * Maps the TelephonyManager network type constant onto the codes above; a type without a case
	 * here leaves result at cellnetwork_type_unknown (0).
	 */
	public final static int  getCellNetworkType ()
	{
		 int  result = cellnetwork_type_unknown;
		 
		try
		{
			switch(getTelephonyManager().getNetworkType())
			{
			case TelephonyManager.NETWORK_TYPE_GPRS:
				
				result = cellnetwork_type_gprs;
				break;
				
			case TelephonyManager.NETWORK_TYPE_EDGE:
				result = cellnetwork_type_edge;
				break;
				
			case TelephonyManager.NETWORK_TYPE_UMTS:
				result = cellnetwork_type_umts;
				break;
			
			case TelephonyManager.NETWORK_TYPE_CDMA:
				result = cellnetwork_type_cdma;
				break;
				
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				result = cellnetwork_type_evdo_0;
				break;
				
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				result = cellnetwork_type_evdo_a;
				break;
				 
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				result = cellnetwork_type_1xrtt;
				break;
				
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				result = cellnetwork_type_hsdpa;
				break;
				
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				result = cellnetwork_type_hsupa;
				break;
				 
			case TelephonyManager.NETWORK_TYPE_HSPA:
				result = cellnetwork_type_hspa;
				break;
				
			case TelephonyManager.NETWORK_TYPE_IDEN:
				result = cellnetwork_type_iden;
				break;
			}
		}
		catch(Exception exception)
		{
			// getTelephonyManager rethrows a missing service or an unset mContext unchanged, so it
			// lands here and the method returns -1.
			System.out.println("java get cell network type fail!");
			exception.printStackTrace();
			result = cellnetwork_type_error;
		}
		
		return result;
	}

	
	
	
	
	
	//获取cpu型号
	public final static String getCpuModel()
	{
		 // Stays "" only when getInfo throws; any other return value is passed through unchanged.
		 String result = "";
		 
	   try
	   {
	        result = DeviceInfo.getInfo("cpu_model");
	    
	    }
	    catch (Exception exception)
	    {
	    }
	    
		return result;
	}
	
	
	//获取CPU信息
	public static String getCpuSerial()
    {
    	String result = "";
    	
    	try
    	{
            
            result = DeviceInfo.getInfo("cpu_serial");
        
        }
        catch (Exception exception)
        {
        }
        
    	return result;
    }
	
  
    
    //获取当前设备的名称
    public static final String getDeviceName()
    {
    	return  "";
    }
    
    
    public static final String getDeviceModel()
    {
    	return DeviceInfo.getInfo("model");
    }
    
    
    public static final String getDeviceSerial()
    {
    	return DeviceInfo.getInfo("machine_code");
    }
    
    
    
    
    public static final String getDeviceSoftwareVersoin()
    {
    	// Stays null if the telephony lookup or the call throws, so callers must handle null.
    	String result = null;
    	
    	try
    	{
    		result = getTelephonyManager().getDeviceSoftwareVersion();		
    	}
    	catch(Exception exception)
    	{
    		System.out.println("java get sim card country code fail!");
    		exception.printStackTrace();
    	}
    	     	
    	return result;
    }
  
   
    
    
    /**
     * Returns an identifier that is not always a MAC: when the uppercased Build.MODEL starts with
     * "MI" (for example "Mi 9" becomes "MI 9"), it is the telephony device id followed by
     * DeviceUuidFactory's UUID, otherwise the Wi-Fi MAC from getWifiMacaddress. The locale-free
     * toUpperCase is what the DefaultLocale suppression covers.
     */
    @SuppressLint("DefaultLocale")
	public static final String getMacAddress(Context context)
    {
	 
    	
    
			String deviceId = "";
			if (Build.MODEL.toUpperCase().startsWith("MI"))
			{ // 如果是小米,用 IMEI 加设备 UUID
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				DeviceUuidFactory factory=new DeviceUuidFactory(context);
				// If getDeviceId throws, deviceId keeps "" and the result is the UUID alone.
				try
				{
					deviceId = tm.getDeviceId();
				}
				catch (Exception e)
				{					
					e.printStackTrace();
				}
				deviceId=deviceId+factory.getDeviceUuid();
			}
			else
			{
				deviceId=getWifiMacaddress();
			}
			return deviceId;
		
    }
    
    public static final long getMemoryFree()
	{
		long result = 0;

		try
		{
			
			// The getInfo value is read as a count of 1024-byte units, so "2048" gives 2,097,152
			// bytes; null or non-numeric text makes parseLong throw, leaving 0.
			result = Long.parseLong( DeviceInfo.getInfo( "ram_rem" ) ) * 1024;		
			
		}
		catch ( Exception exception )
		{
		}
		
		return result;
	}
	
    
  
    
    
    
	/**
	 * 返回的单位为Byte
	 */
	public static final long getMemorySize()
	{
		long result = 0;

		try
		{
			
			// Same conversion as getMemoryFree: "4096" gives 4,194,304 bytes, and a parse failure
			// returns 0.
			result = Long.parseLong( DeviceInfo.getInfo( "ram_total" ) ) * 1024;		
			
		}
		catch ( Exception exception )
		{
		}
		
		return result;
		
	}
	
	
	
	
	
	public static final String getNetCountrycode()
    {
    	return DeviceInfo.getInfo("country");
    }
    
    
    
    public static final int getScreenOrientation()
    {
    	// Only the Configuration orientation is consulted: landscape gives HOME_DOWN (0), portrait
    	// HOME_RIGHT (3), and any other value keeps the initial HOME_DOWN. Nothing here catches,
    	// so an unset mContext throws to the caller.
    	int result = SCREEN_ORIENTATION_HOME_DOWN;
    	
        Configuration cfg = mContext.getResources().getConfiguration();
     
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {	
            result = SCREEN_ORIENTATION_HOME_DOWN;
        }
        else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            result = SCREEN_ORIENTATION_HOME_RIGHT;
        }    	
    	
    	return result;
    }
    
    
    public static final Point getScreensize()
	{
    	Point result;
    	
    	try
    	{
    		// getMetrics fills the passed object in place, in pixels. Any exception, including an
    		// unset mContext rethrown by getWindowManager, yields (0, 0).
    		DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            result = new Point(width, height);
    	}
    	catch(Exception exception)
    	{
    		exception.printStackTrace();
    		result = new Point(0, 0);
    	}
    	
		return result;		
	}
 
	
	
    
    
    public static final String getSimCountrycode()
    {
    	return DeviceInfo.getInfo("sim_country");
    }
    
    
    public static final String getSimSerial()
    {
    	
    	return DeviceInfo.getInfo("sim_serial");
    }
    
    
  

	
    public static final String getSystemVersion()
    {
    	return DeviceInfo.getInfo("system_version");
    }
    
    
   
    
    /**
     * A null service is turned into an exception so callers never receive null; the Throwable,
     * checked or not, is rethrown unchanged through sneakyThrow, which is why no throws clause is
     * needed.
     */
    private static TelephonyManager getTelephonyManager()
	{
		TelephonyManager result;
		
		try
		{
			result = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			if(null == result)
			{				
				throw new Exception("Get TelephoneyManager fail!");
			}
		}
		catch(Throwable error)
		{
			
			throw sneakyThrow(error);
		}
		
		return result;
	}
	
    //获取wifi的mac地址
    public static final String getWifiMacaddress()
	{
		// Returned as "" when getWifiManager or the connection info call throws.
		String result = "";
		 
		try
		{
			WifiManager	mWifiManager = getWifiManager();
			
			if(null == mWifiManager )
			{				
				throw new Exception("get WifiManager fail!");
			}
					
			
			// The MAC is read from getConnectionInfo whether or not Wi-Fi is enabled.
			result = mWifiManager.isWifiEnabled() ? 
					  mWifiManager.getConnectionInfo().getMacAddress() : mWifiManager.getConnectionInfo().getMacAddress() ;
		}
		catch(Exception exception)
		{	
			exception.printStackTrace();
		}
		
		return result;
	}
   
    	
    /**
     * Same pattern as getTelephonyManager: a null service or an unset mContext surfaces as a
     * rethrown exception.
     */
    private static WifiManager getWifiManager()
	{
		WifiManager result;
		
		try
		{
			result = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			
			if(null == result)
			{				
				throw new Exception("get WifiManager fail!");
			}
		}
		catch(Throwable error)
		{
			
			throw sneakyThrow(error);
		}
		
		return result;
	}
    
    
    /**
     * Being public, it also hands outside callers the unchanged exception when mContext is unset
     * or the service is null.
     */
    public static final WindowManager getWindowManager()
	{
		WindowManager result;
		
		try
		{
			result = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			
			if(null == result)
			{				
				throw new Exception("get WindowManager fail!");
			}
		}
		catch(Throwable error)
		{
			
			throw sneakyThrow(error);
		}
		
		return result;
	}
	
	
	/**
	 * Each getter returns the value captured by the constructor, or one stored later through the
	 * matching setter.
	 */
	public String getMcpuModel() {
		return mcpuModel;
	}

	public String getmCpuSerial() {
		return mCpuSerial;
	}
	
	
	public String getmIdentifierForVendor() {
		return mIdentifierForVendor;
	}

	public String getmModel() {
		return mModel;
	}

	public String getmName() {
		return mName;
	}

   

	public String getmSerial() {
		return mSerial;
	}


	public String getmSimCountryCode() {
		return mSimCountryCode;
	}


	public String getmSimSerial() {
		return mSimSerial;
	}
 
 
 

	public String getmSystemName() {
		return mSystemName;
	}
 

	public String getmSystemVersion() {
		return mSystemVersion;
	}
 
   

	public String getmWifiMacAddress() {
		return mWifiMacAddress;
	}

	 
	public void setMacAddress(String mMacAddress) {
		this.mMacAddress = mMacAddress;
	}

	public void setMcpuModel(String mcpuModel) {
		this.mcpuModel = mcpuModel;
	}
 

	public void setmCpuSerial(String mCpuSerial) {
		this.mCpuSerial = mCpuSerial;
	}
 
	
	public void setmIdentifierForVendor(String mIdentifierForVendor) {
		this.mIdentifierForVendor = mIdentifierForVendor;
	}

	public void setmModel(String mModel) {
		
		this.mModel = mModel;
	}

	public void setmName(String mName) {
		
		this.mName = mName;
	}

	public void setmSerial(String mSerial) {
		this.mSerial = mSerial;
	}

	 

	public void setmSimCountryCode(String mSimCountryCode) {
		this.mSimCountryCode = mSimCountryCode;
	}


	public void setmSimSerial(String mSimSerial) {
		this.mSimSerial = mSimSerial;
	}

	 

	public void setmSystemName(String mSystemName) {
		this.mSystemName = mSystemName;
	}

	
	public void setmSystemVersion(String mSystemVersion) {
		this.mSystemVersion = mSystemVersion;
	}

	 


	public void setmWifiMacAddress(String mWifiMacAddress) {
		this.mWifiMacAddress = mWifiMacAddress;
	}

	// 原样抛出异常,不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so it never checks and the original Throwable
		// propagates even when checked; the RuntimeException return type lets callers write throw
		// sneakyThrow(...) so the compiler treats that path as ending.
		throw (T) thrown;
	}
	
}
