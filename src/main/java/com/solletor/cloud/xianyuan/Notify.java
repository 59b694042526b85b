/*
 * Holds one scheduled notification: its ids, title, message, start time, repeat count, interval
 * and sound path. load and save read and write these fields through DataStreamUtil in one fixed
 * order. nextFireTime and isExpired derive the schedule from startTime, interval and repeatTimes,
 * and take times in the same unit as those fields (milliseconds as NotifyManager sets them).
 * alarmTime lives only in memory and is not part of the stream.
 */
package com.solletor.cloud.xianyuan;

import android.util.Log;

import com.meldatra.ps.tw.DataStreamUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class Notify {
	public Notify()
	{
		id = 0;
		title = "";
		message = "";
		repeatTimes = 0;
		startTime = 0;
		interval = 0;
		soundPath = "";
		alarmTime = 0;
		alarmId = 0;
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Returns 0 when repeatTimes is not positive, and startTime when that is still ahead.
	 * Otherwise it rounds up to the next interval step from startTime. With start 1000 and
	 * interval 300, time 1450 gives 1450+300-150=1600, and time 1300, exactly on a step, also
	 * gives 1600. With interval 0 and time past the start, time comes back unchanged.
	 */
	public long nextFireTime(long time)
	{
		if (repeatTimes > 0)
		{
			if (startTime >= time)
				time = startTime;
			else if (interval > 0)
				time = time + interval - ((time - startTime) % interval);
		}
		else
			time = 0;
		
		return time;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * The read order must match save exactly. An exception from any read leaves the fields read so
	 * far overwritten and returns false.
	 */
	public boolean load(InputStream fis)
	{
		if(fis != null)
		{
			try
			{
				id = DataStreamUtil.readInt(fis);
				title = DataStreamUtil.readString(fis);
				message = DataStreamUtil.readString(fis);
				repeatTimes = DataStreamUtil.readInt(fis);
				startTime = DataStreamUtil.readLong(fis);
				interval = DataStreamUtil.readInt(fis);
				soundPath = DataStreamUtil.readString(fis);
				if (soundPath == null) soundPath = ""; // an empty path reads back as null
				alarmId = DataStreamUtil.readInt(fis);
				
				Log.e("NDK_INFO Notify load", "AlarmId:" + alarmId
								+ " id:" + id
								+ " times:" + startTime
								+ " title:" + title
								+ " Message:" + message 
								+ " SoundPath:" + soundPath
								+ " interval:" + interval);
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean save(OutputStream fos)
	{
		if(fos != null)
		{
			try
			{
				// Written in the order load reads them; alarmTime is not included.
				DataStreamUtil.writeInt(fos, id);
				DataStreamUtil.writeString(fos, title);
				DataStreamUtil.writeString(fos, message);
				DataStreamUtil.writeInt(fos, repeatTimes);
				DataStreamUtil.writeLong(fos, startTime);
				DataStreamUtil.writeInt(fos, interval);
				DataStreamUtil.writeString(fos, soundPath);
				DataStreamUtil.writeInt(fos, alarmId);
				
				Log.e("NDK_INFO Notify save", "AlarmId:" + alarmId
									+ " id:" + id
									+ " times:" + startTime
									+ " title:" + title
									+ " Message:" + message 
									+ " SoundPath:" + soundPath
									+ " interval:" + interval);
				
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setRepeatTimes(int repeatTimes)
	{
		this.repeatTimes = repeatTimes;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * An entry is not expired while its last firing, startTime+interval*(repeatTimes-1), is at or
	 * after time. With start 1000, interval 300 and repeatTimes 3, the last firing is 1600, so it
	 * expires once time passes 1600. repeatTimes of 0 or less always counts as expired, and the
	 * long cast keeps the product from overflowing int.
	 */
	public boolean isExpired(long time)
	{
		if ( (repeatTimes == 1 && startTime >= time) 
				|| (repeatTimes > 1  && (startTime + (long) interval * (repeatTimes - 1)) >= time) )
		{
			return false;
		}
		
		return true;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	
	public void setSoundPath(String soundPath)
	{
		this.soundPath = soundPath;
	}
	
	public int getRepeatTimes()
	{
		return repeatTimes;
	}
	
	public void setAlarmId(int alarmId)
	{
		this.alarmId = alarmId;
	}
	
	public void setAlarmTime(long alarmTime)
	{
		this.alarmTime = alarmTime;
	}
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public int getInterval()
	{
		return interval;
	}

	public String getSoundPath()
	{
		return soundPath;
	}
	
	public int getAlarmId()
	{
		return alarmId;
	}
	
	private int id;
	private String title;
	private String message;
	private int repeatTimes;
	private long startTime;
	private int interval;
	private String soundPath;
	private long alarmTime;
	private int alarmId;
}
