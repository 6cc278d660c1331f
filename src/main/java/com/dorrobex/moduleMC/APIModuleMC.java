/*
 * Exposes media and device controls to the JavaScript side of the hybrid app. Each jsmethod_ entry
 * takes the call's module context, runs one action, and answers with a JSON object holding an
 * integer state (1 for success, 0 for failure) and a data string. Playback and package-name calls
 * go through the static MusicControl helpers, so a player package chosen by one call affects every
 * later call. Volume changes go straight to the system audio service. Every entry first stores its
 * context in shared fields that callJsCB later reads, so those assignments must come before the
 * reply.
 */
package com.dorrobex.moduleMC;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleMC extends UZModule{
	/**
	 * Holds the context of the most recent call; every entry overwrites it, and callJsCB replies
	 * through it, so a reply goes to whichever call set it last.
	 */
	private UZModuleContext mJsCallback = null;
	private Context mContext;
	private static final String TAG = "mylog";
	/**
	 * Fetched lazily by the first volume call and reused by every later one.
	 */
	private AudioManager audioManager = null;
	public APIModuleMC(UZWebView webView) {
		super(webView);
		
	}

	/**
	 * 获取当前音乐播放器的包名
	 * @param moduleContext
	 */
	public void jsmethod_getPackageName(final UZModuleContext moduleContext){
		// This must be set before callJsCB runs, because callJsCB reads this field rather than
		// taking the context as an argument.
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        // Reads the shared static name, which starts at MusicControl's built-in default and
        // changes through setPackageName or a successful startAPPFromPackageName.
        String res = MusicControl.getPackageName();
        Log.e(TAG, "getPackageName:"+res);
        if(mJsCallback!=null){
        	callJsCB(1,res);
        }
	}
	
	/**
	 * 设置当前音乐播放器的包名
	 * @param moduleContext
	 */
	public void jsmethod_setPackageName(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		
		int state = 0;
		String data = "";
		// A missing or empty name is rejected with state 0 and "packageName invalid", and the
		// stored player package stays unchanged.
		String packageName = moduleContext.optString("packageName");
		if(packageName!=null && !packageName.isEmpty()){
			MusicControl.setPackageName(packageName);
			Log.e(TAG, "setPackageName:"+packageName);
			state = 1;
			data = packageName;
		}else{
			Log.e(TAG, "setPackageName error,packageName is invalid");
			data = "packageName invalid";
		}
		if(mJsCallback!=null){
			callJsCB(state,data);
		}
	}
	
	/**
	 *根据包名启动一个APP 
	 * @param moduleContext
	 */
	public void jsmethod_startAPPFromPackageName(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		
		int state = 0;
		String data = "";
		String packageName = moduleContext.optString("packageName");
		if(packageName!=null && !packageName.isEmpty()){
			// On success MusicControl also adopts this package as the player target, so later
			// play, pause and skip commands are aimed at the launched app. A name with no launch
			// intent gives state 0 with "pkg not exist".
			Boolean isExist = MusicControl.startAPPFromPackageName(mContext, packageName);
			if(isExist){
				Log.e(TAG, "startAPPFromPackageName:"+packageName);
				state = 1;
				data = packageName;
			}else{
				Log.e(TAG, "startAPPFromPackageName error,pkg "+packageName+" doesn't exist");
				data = "pkg not exist";
			}
		}else{
			Log.e(TAG, "startAPPFromPackageName error,packageName is invalid");
			data = "packageName invalid";
		}
		
		if(mJsCallback!=null){
        	callJsCB(state,data);
        }
	}
	
	/**
	 * 音乐播放
	 * @param moduleContext
	 */
    public void jsmethod_play(final UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        // Broadcasts a media key press and release to the stored player package. State is 1
        // whether or not the player reacted, because sending a broadcast gives no feedback.
        MusicControl.play(mContext);
        Log.e(TAG, "play music!");
        if(mJsCallback!=null){
        	callJsCB(1,"play");
        }
    }
	
	/**
	 * 音乐暂停
	 * @param moduleContext
	 */
	public void jsmethod_pause(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        MusicControl.pause(mContext);
        Log.e(TAG, "pause music!");
        if(mJsCallback!=null){
        	callJsCB(1,"pause");
        }
	}
	
	/**
	 * 下一首播放
	 * @param moduleContext
	 */
	public void jsmethod_next(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        MusicControl.next(mContext);
        Log.e(TAG, "next music!");
        if(mJsCallback!=null){
        	callJsCB(1,"next");
        }
	}
	
	/**
	 * 上一首播放
	 * @param moduleContext
	 */
	public void jsmethod_previous(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        MusicControl.previous(mContext);
        Log.e(TAG, "previous music!");
        if(mJsCallback!=null){
        	callJsCB(1,"previous");
        }
	}
	
	/**
	 * 播放/暂停切换
	 * @param moduleContext
	 */
	public void jsmethod_playPause(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
        MusicControl.playPause(mContext);
        Log.e(TAG, "playPause music!");
        if(mJsCallback!=null){
        	callJsCB(1,"playPause");
        }
	}
	
	/**
	 * 快退
	 * @param moduleContext
	 */
	public void jsmethod_rewind(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		MusicControl.rewind(mContext);
        Log.e(TAG, "rewind music!");
        if(mJsCallback!=null){
        	callJsCB(1,"rewind");
        }
	}
	
	/**
	 * 快进
	 * @param moduleContext
	 */
	public void jsmethod_fast_forward(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		MusicControl.fast_forward(mContext);
        Log.e(TAG, "fast_forward music!");
        if(mJsCallback!=null){
        	callJsCB(1,"fast_forward");
        }
	}
	
	/**
	 * 音量+
	 * @param moduleContext
	 */
	public void jsmethod_volumeUp(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		if(audioManager == null){
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		// Raises the music stream by one step and shows the system volume panel; at maximum volume
		// the level stays the same but state 1 is still reported.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        Log.e(TAG, "volumeUp music!");
        if(mJsCallback!=null){
        	callJsCB(1,"volumeUp");
        }
	}
	
	/**
	 * 音量-
	 * @param moduleContext
	 */
	public void jsmethod_volumeDown(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		if(audioManager == null){
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		// Lowers the music stream by one step with the volume panel shown; at zero the level stays
		// the same but state 1 is still reported.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        Log.e(TAG, "volumeDown music!");
        if(mJsCallback!=null){
        	callJsCB(1,"volumeDown");
        }
	}
	
	/**
	 * 关机
	 * @param moduleContext
	 */
	@SuppressWarnings("deprecation")
	public void jsmethod_shutDown(final UZModuleContext moduleContext){
		mJsCallback = moduleContext;
		mContext = moduleContext.getContext();
		// State 1 below only means the broadcast was sent, not that any receiver acted on it. The
		// broadcast is protected: an app that is not a system app is refused, and gets state 0.
		int state = 1;
		Intent intent = new Intent(Intent.ACTION_SHUTDOWN);
		try {
			mContext.sendBroadcast(intent);
		} catch (SecurityException e) {
			state = 0;
		}
        Log.e(TAG, "shutDown!");
        if(mJsCallback!=null){
        	callJsCB(state,"shutDown");
        }
	}
	
	/**
	 * 数据的回调
	 * @param state 状态操作是否成功
	 * @param data	对应的数据
	 */
	private void callJsCB(int state ,String data){
        // Builds {"state": state, "data": data}; for example, a rejected name in setPackageName
        // gives {"state":0,"data":"packageName invalid"}. A JSONException is only printed, so in
        // that case the JavaScript side gets no reply.
        JSONObject ret = new JSONObject();
        try {
        	ret.put("state", state);
			ret.put("data",data);
	        mJsCallback.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
}
