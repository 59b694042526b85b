/*
 * Keeps the app's list of pending notifications, stores it in a private file, and arms one
 * AlarmManager alarm per entry, keyed by its alarmId. The static add, remove, clear and
 * getNotifyInfo methods act on one shared instance. Scheduling, saving and removal all use the
 * stored context, so init or onReceive must have set it first. When an alarm fires, alarmreceiver
 * passes the intent to onReceive. That posts a system notification, plays the optional sound file,
 * and finds the entry again to arm its next firing.
 */
package com.solletor.cloud.xianyuan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.solletor.cloud.Engine;
import com.meldatra.ps.tw.GameActivity;
import com.meldatra.ps.tw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class NotifyManager {
	private static NotifyManager instance = new NotifyManager();
	public static NotifyManager GetInstance()
	{
		return instance;
	}
	
	/**
	 * time is an offset from now and interval a period, both in seconds; createNotify turns them
	 * into milliseconds. Returns false when the new entry is already expired, for example with
	 * repeatTimes 0.
	 */
	public static boolean add(int id, int time,
			String title, String message, String soundPath
			, int interval, int repeatTimes)
	{
		Log.e("NDK_INFO Notify", "add id:" + id + " times:" + time + 
			" title:" + title + 
			" Message:" + message + 
			" SoundPath:" + soundPath + 
			" interval:" + interval);

		
			Notify notify = GetInstance().createNotify(id, time
			, title, message, soundPath
			, interval, repeatTimes);
			if(notify != null)
			{		
				// The whole list is written to the file before the new alarm is armed.
				GetInstance().save(GetInstance().context);
				GetInstance().scheduleNotify(notify);
				
				return true;
			}
			else
				return false;
	}
	
	public static boolean remove(int id)
	{
		return  GetInstance().removeNotifies(id, false);
	}
	
	/**
	 * With isAll true the id argument is ignored, every alarm is cancelled and the list is
	 * emptied.
	 */
	public static boolean clear()
	{
		return  GetInstance().removeNotifies(0, true);
	}

	public static String getNotifyInfo()
	{
		return GetInstance().describe();
	}

	/**
	 * Reloads from the file if the list is empty, as in a fresh process where only onReceive has
	 * run. Returns null when no entry has this alarmId.
	 */
	public Notify findNotify(int alarmId)
	{
		Notify notify = null;
		if(notifies.isEmpty())
		{
			Log.d("NDK_INFO Notify", "GetCurrent() cacheArray.isEmpty");
			load();
		}

		for (int i = 0; i < notifies.size(); i++)
		{
			notify = notifies.get(i);
			if(notify.getAlarmId() == alarmId)
			{
				return notify;
			}
		}
		
		return null;
	}

	public Notify createNotify(int id, long time
			, String title, String message, String soundPath
			, int interval, int repeatTimes)
	{
		Notify result = new Notify();
		result.setId(id);
		result.setMessage(message);
		result.setInterval(interval * 1000);
		result.setRepeatTimes(repeatTimes);
		result.setSoundPath(soundPath);
		// The start is now plus time seconds, in milliseconds, so time 60 gives now+60000.
		result.setStartTime(System.currentTimeMillis()+ time * 1000);
		result.setTitle(title);
		// Combines the counter with the last six digits of the current millis, so counter 3 at
		// millis ending 123456 gives 123459. The value also serves as the PendingIntent request
		// code.
		result.setAlarmId(++idCounter + (int)(System.currentTimeMillis() % 1000000));
		
		// Expired entries are not added, and null is returned with nothing saved.
		if (addNotify(result))
		{
			return result;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Clears the list and reads entries until available() reports nothing left, dropping any whose
	 * load fails or that are expired. A missing file makes openFileInput throw, so it returns
	 * false and leaves the list empty.
	 */
	public Boolean load()
	{
		Log.e("NDK_INFO Notify", "Load()");
		notifies.clear();
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			if(fis != null)
			{
				while(fis.available() > 0)
				{
					Notify notify = new Notify();
					if(notify.load(fis))
					{
						addNotify(notify);
					}
				}
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return false;
		}
		Log.e("NDK_INFO Notify", "Load() end");
		return true;
	}
	
	/**
	 * Builds each PendingIntent with the same receiver class and alarmId request code that
	 * scheduleNotify uses, so the cancel matches the armed alarm. With isAll, entries stay in the
	 * list during the loop and are cleared afterwards. It always returns true and rewrites the
	 * file.
	 */
	public Boolean removeNotifies(int id, Boolean isAll)
	{
		Notify notify = null;
		for (int i = 0; i < notifies.size(); i++)
		{
			notify = notifies.get(i);
			if(isAll || notify.getId() == id)
			{
				Intent intent = new Intent(context, alarmreceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(
						context, notify.getAlarmId(), intent, 0);
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				if(!isAll)
				{
					notifies.remove(notify);
					// the next entry has moved into this index
					i--;
				}
				Log.e("NDK_INFO Notify Remove Notify", "id:" + notify.getId() +
						" AlarmId:" + notify.getAlarmId() + 
						" StartTime:" + notify.getStartTime() + 
						" title:" + notify.getTitle() + 
						" Message:" + notify.getMessage() + 
						" SoundPath:" + notify.getSoundPath() + 
						" interval:" + notify.getInterval() + 
						" RepeatTimes:" + notify.getRepeatTimes());
			}
		}
		
		if(isAll)
		{
			notifies.clear();
		}
		
		save(context);		
		return true;
	}

	/**
	 * Appends without checking for a duplicate id or alarmId.
	 */
	public Boolean addNotify(Notify notify)
	{
		if (notify == null || notify.isExpired(System.currentTimeMillis()))
		{
			return false;
		}
		
		notifies.add(notify);
		Log.e("NDK_INFO Notify load ok", "id:" + notify.getId() +
				" AlarmId:" + notify.getAlarmId() + 
				" StartTime:" + notify.getStartTime() + 
				" title:" + notify.getTitle() +
				" Message:" + notify.getMessage() + 
				" SoundPath:" + notify.getSoundPath() + 
				" interval:" + notify.getInterval() +
				" RepeatTimes:" + notify.getRepeatTimes());
		
		return true;
	}
	
	/**
	 * Only the first call has any effect; later calls, even with another context, are ignored.
	 */
	public void init(Context context)
	{
		Log.e("NDK_INFO Notify", "init()");
		
		if (!initialized)
		{
			this.context = context;
			boolean loaded = load();
			// Re-arms every loaded entry, since AlarmManager drops alarms on reboot, and
			// bootreceiver calls init for that case.
			rescheduleAll();
			// after a failed read, saving would overwrite the file with the part read before it
			if (loaded)
				save(context);
			
			initialized = true;
			Log.e("NDK_INFO Notify", "init() end");
		}
	}
	
	public void onReceive(Context context, Intent intent)
	{
		Log.e("NDK_INFO Notify", "onReceive id: " + intent.getIntExtra("Id", 0));

		// Replaces the stored context, so handleAlarm and its rescheduling work even if init never
		// ran in this process.
		this.context = context;
		handleAlarm( intent );
	}
	
	public void handleAlarm(Intent intent)
	{
		if (context == null)
		{
			return;
		}
		
		String title = intent.getStringExtra("Title");
		String message = intent.getStringExtra("Desc");
		String soundPathString = intent.getStringExtra("SoundPathString");
		int alarmId = intent.getIntExtra("AlarmId", 0);
		
		// The notification and sound appear only when getPhotoResult returns false, but the next
		// firing is scheduled in both cases.
		if(!Engine.GetInstance().getPhotoResult())
		{
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
					new Intent(context, GameActivity.class), 0);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setTicker(message)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentTitle(title)
					.setContentText(message)
					.setContentIntent(contentIntent)
					.build();
			// Using alarmId as the notification id means a later firing of the same entry replaces
			// its earlier notification.
			notificationManager.notify(alarmId, notification);
			
			// An empty path means no extra sound file; the default notification sound is still
			// set.
			if (!soundPathString.isEmpty())
			{
				File soundPathFile = new File(soundPathString);
	        	if (soundPathFile.exists())
	        	{
	        		MediaPlayer player = new MediaPlayer();
	                try {
	    				player.setDataSource(soundPathString);
	    				player.prepare();
	    				player.start();
	    				
	    				// The player releases itself when playback ends, and on any exception it
	    				// is released at once.
	    				player.setOnCompletionListener(
	    						 new MediaPlayer.OnCompletionListener() {  
	    							 public void onCompletion(MediaPlayer player) {  
	    								 player.release();  
	    								 }  
	    							 }); 
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    					player.release();
	    				}
	        	}
			}
		}
		else
		{
			Log.d("NDK_INFO Notify","is run");
		}
		
		// scheduleNotify arms nothing and returns false when the entry is missing or expired,
		// which ends the repeats.
		scheduleNotify(findNotify(alarmId));
	}

	/**
	 * Overwrites the whole file with the current list, in order. Returns false when the context is
	 * null or on any exception.
	 */
	public Boolean save(Context context)
	{
		Log.e("NDK_INFO Notify", "Save()");
		FileOutputStream fos = null;
		if(context != null)
			try {
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				for (int i = 0; i < notifies.size(); i++)
				{
					Notify notify = notifies.get(i);
					notify.save(fos);
				}
				fos.flush();
				fos.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (fos != null) fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		return false;
	}
	
	/**
	 * Calling this again for the same entry replaces its earlier alarm, because AlarmManager.set
	 * cancels any alarm for an equal PendingIntent.
	 */
	public Boolean scheduleNotify(Notify notify)
	{
		if (notify == null || notify.isExpired(System.currentTimeMillis()))
		{
			return false;
		}
		
		long time = 0;
		Intent intent = new Intent(context, alarmreceiver.class);
		intent.putExtra("Id", notify.getId());
		intent.putExtra("Title", notify.getTitle());
		intent.putExtra("Desc", notify.getMessage());
		intent.putExtra("SoundPathString", notify.getSoundPath());
		intent.putExtra("AlarmId", notify.getAlarmId());
		PendingIntent sender = PendingIntent.getBroadcast(
				context, notify.getAlarmId(), intent, 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// With repeatTimes above 0 the fire time is never before the start time.
		time = notify.nextFireTime(System.currentTimeMillis());
		notify.setAlarmTime(time);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
		
		Log.e("NDK_INFO Notify SendNotify", "id:" + notify.getId() +
				" AlarmId:" + notify.getAlarmId() + 
				" StartTime:" + notify.getStartTime() + 
				" title:" + notify.getTitle() +
				" Message:" + notify.getMessage() + 
				" SoundPath:" + notify.getSoundPath() + 
				" interval:" + notify.getInterval()+
				" RepeatTimes:" + notify.getRepeatTimes());
		
		Log.e("NDK_INFO Notify", "Currect time: " + System.currentTimeMillis() / 1000);
		Log.e("NDK_INFO Notify", "Ntime: " + time / 1000);
		
		return true;
	}
	
	/**
	 * Each id is followed by a colon, so ids 5 and 7 give "5:7:", and an empty list gives "".
	 */
	public String describe()
	{
		String info = "";
		for (int i = 0; i < notifies.size(); i++)
		{
			Notify notify = notifies.get(i);
			info = info + notify.getId() + ":";
		}
		Log.e("NDK_INFO Notify", "info " + info);
		return info;
	}

	public void rescheduleAll()
	{
		for (int i = 0; i < notifies.size(); i++)
		{
			Notify notify = notifies.get(i);
			scheduleNotify(notify);
		}
	}

	public NotifyManager()
	{
		context = null;
		notifies = new ArrayList<Notify>();
		initialized = false;
	}

	private ArrayList<Notify> notifies;
	public Context context;
	private boolean initialized;
	/**
	 * Static, so it is shared by all instances and starts again from 0 in each process.
	 */
	private static int idCounter = 0;
	/**
	 * Opened through openFileInput and openFileOutput, so it lives in the app's private files
	 * directory.
	 */
	private static String fileName = "n.d";
}
