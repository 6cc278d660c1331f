/*
 * Simulates media-button presses for a chosen app by broadcasting ACTION_MEDIA_BUTTON intents, and
 * can launch that app by package name. Every method is static and shares one mutable field, the
 * target package, which startAPPFromPackageName and setPackageName change and each transport
 * method reads when addressing its broadcasts. Each transport method builds a down and an up
 * KeyEvent for one media key code and broadcasts one Intent twice, first carrying the down event,
 * then the up event.
 */
package com.dorrobex.moduleMC;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class MusicControl {
	/**
	 * Target package for every media broadcast; it starts with a fixed default and changes only
	 * after a successful launch or a non-empty setPackageName call.
	 */
	private static String musicPlayerPkgName = "com.netease.cloudmusic";

	/**
	 * 根据包名启动第三方应用
	 * @param context
	 * @param pkg_name
	 * @return
	 */
	public static Boolean startAPPFromPackageName(Context context,String pkg_name){
	    // A null result means the package manager gave no launch intent for that package, so
	    // nothing is started and the stored target is left unchanged.
	    Intent it = isExist(context,pkg_name);    
	    if(it == null ){
	    	Log.i("mylog", "APP not found!");
			return false;
	    }else{
	    	// The target is stored before the activity starts, so later play, pause and other
	    	// commands go to the app just launched.
	    	MusicControl.musicPlayerPkgName = pkg_name;
	    	context.startActivity(it);
	    	return true ;
	    }
	}
	
	/**
	 * 判断包名是否存在
	 * @param context
	 * @param pk_name
	 * @return
	 */
	public static Intent isExist(Context context,String pk_name ){    
	    // PackageManager returns the package's launcher intent, or null when it has none; callers
	    // treat null as "not found".
	    return context.getPackageManager().getLaunchIntentForPackage(pk_name);
	}
	
	/**
     * 设置音乐播放器的包名
     */
	public static void setPackageName(String packageName) {
		// A null or empty name is ignored and the previous target is kept.
		if(packageName!=null && !packageName.isEmpty()){
			MusicControl.musicPlayerPkgName = packageName;
		}
    }
	
	/**
     * 获取音乐播放器的包名
     */
	public static String getPackageName() {
        return MusicControl.musicPlayerPkgName;
    }
    
    /**
     * 发送指令，通知第三方音乐应用该做什么了。
     */
    public static void play(Context context) {
        // ACTION_MEDIA_BUTTON is the broadcast that carries media key presses, such as headset
        // buttons, to registered receivers.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);    
        // One uptime stamp serves as both downTime and eventTime of both events, so the simulated
        // press has zero duration.
        long eventTime = SystemClock.uptimeMillis();   
        // The remaining arguments are repeat 0, no meta state, the virtual keyboard device, scan
        // code 0, no flags and the keyboard input source.
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        // setPackage limits delivery to receivers in that package; with no package set, the
        // broadcast would go to any matching receiver.
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);    
        // The down press is sent first and the release second, in the order a physical button
        // would produce them.
        context.sendBroadcast(intent);   
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        // The same Intent is reused; putExtra under the same key replaces the down event, so this
        // broadcast carries only the up event.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);    
        context.sendBroadcast(intent);  
    }

    /**
     * 发送指令，通知第三方音乐应用该做什么了。
     */
    public static void pause(Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);    
        long eventTime = SystemClock.uptimeMillis();   
        // Same down-then-up sequence as play, using KEYCODE_MEDIA_PAUSE.
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);    
        context.sendBroadcast(intent);   
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);    
        context.sendBroadcast(intent);  
    }

    /**
     * 发送指令，通知第三方音乐应用该做什么了。
     */
    public static void next(Context context) {
    	Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	long eventTime = SystemClock.uptimeMillis();
    	// Same down-then-up sequence, using KEYCODE_MEDIA_NEXT.
    	KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                0, InputDevice.SOURCE_KEYBOARD);
    	KeyEvent upEvent = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                0, InputDevice.SOURCE_KEYBOARD);
    	if (MusicControl.musicPlayerPkgName != null) {
    		intent.setPackage(MusicControl.musicPlayerPkgName);
    	}
    	intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
    	context.sendBroadcast(intent);
    	if (MusicControl.musicPlayerPkgName != null) {
    		intent.setPackage(MusicControl.musicPlayerPkgName);
    	}
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendBroadcast(intent);
    }

    /**
     * 发送指令，通知第三方音乐应用该做什么了。
     */
    public static void previous(Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);    
        long eventTime = SystemClock.uptimeMillis();   
        // Same down-then-up sequence, using KEYCODE_MEDIA_PREVIOUS.
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime,   
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,   
                0, InputDevice.SOURCE_KEYBOARD);   
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);    
        context.sendBroadcast(intent);   
        if (MusicControl.musicPlayerPkgName != null) {    
            intent.setPackage(MusicControl.musicPlayerPkgName);    
        }    
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);    
        context.sendBroadcast(intent);   
    }

    /**
     * 发送指令，通知第三方音乐应用该做什么了。
     */
    public static void playPause(Context context) {
    	Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // This two-argument KeyEvent constructor leaves the time, device and source fields at
        // their defaults, unlike the fully specified events in play, pause, next and previous.
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        if (MusicControl.musicPlayerPkgName != null) {
            intent.setPackage(MusicControl.musicPlayerPkgName);
        }
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendBroadcast(intent);
        if (MusicControl.musicPlayerPkgName != null) {
            intent.setPackage(MusicControl.musicPlayerPkgName);
        }
        // The up event overwrites the down event in the reused Intent before the second broadcast.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendBroadcast(intent);
    }

    /**
     * 快退
     */
    public static void rewind(Context context) {
    	Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	// Built the same short way as playPause, with KEYCODE_MEDIA_REWIND and default time
    	// fields.
    	KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND);
    	KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND);
    	if (MusicControl.musicPlayerPkgName != null) {
    		intent.setPackage(MusicControl.musicPlayerPkgName);
    	}
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendBroadcast(intent);
        if (MusicControl.musicPlayerPkgName != null) {
            intent.setPackage(MusicControl.musicPlayerPkgName);
        }
        intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendBroadcast(intent);
    }

    /**
     * 快进
     */
    public static void fast_forward(Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	// Built the same short way as rewind, with KEYCODE_MEDIA_FAST_FORWARD.
    	KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
    	KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
    	if (MusicControl.musicPlayerPkgName != null) {
    		intent.setPackage(MusicControl.musicPlayerPkgName);
    	}
    	intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
    	context.sendBroadcast(intent);
    	if (MusicControl.musicPlayerPkgName != null) {
    		intent.setPackage(MusicControl.musicPlayerPkgName);
    	}
    	intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
    	// The second broadcast sends the release, ending the simulated press.
    	context.sendBroadcast(intent);
    }
}
