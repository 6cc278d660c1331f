package com.dorrobex.moduleMC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the engine's part, and the device's, under Robolectric (the Android host). It
 * loads the module that module.json registers and makes each call of the file -Dcalls names, a line
 * being NAME or NAME {json params}, after installing the packages that -Dinstalled=a,b names.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
	/**
	 * The application, keeping a copy of each broadcast as it is sent: MusicControl reuses one
	 * Intent for key down and key up.
	 */
	static class Device extends ContextWrapper {
		final List<Intent> broadcasts = new ArrayList<>();
		/** Set for an app that is not a system app: Android refuses it the protected shutdown broadcast. */
		boolean ordinaryApp;

		Device() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void sendBroadcast(Intent intent) {
			if (ordinaryApp && Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
				throw new SecurityException("Permission Denial: not allowed to send broadcast " + intent.getAction());
			}
			broadcasts.add(new Intent(intent));
			super.sendBroadcast(intent);
		}
	}

	/** Creates the module class that module.json registers, on the calling page. */
	static Object load(UZWebView page) throws Exception {
		String registration = new String(EngineExample.class.getResourceAsStream("/module.json").readAllBytes(),
				StandardCharsets.UTF_8);
		return Class.forName(new JSONObject(registration).getString("class")).getConstructor(UZWebView.class)
				.newInstance(page);
	}

	/** Turns the script call NAME(params, callback) into jsmethod_NAME, and gives back its answer. */
	static JSONObject call(Object module, UZWebView page, String name, JSONObject params) throws Exception {
		JSONObject[] answer = new JSONObject[1];
		module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class)
				.invoke(module, new UZModuleContext(page, params, ret -> answer[0] = ret));
		return answer[0];
	}

	/** Installs a package with a launcher activity. */
	static void install(String pkg) throws Exception {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (String pkg : System.getProperty("installed", "").split(",")) {
			if (!pkg.isEmpty()) {
				install(pkg);
			}
		}
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		Device device = new Device();
		UZWebView page = new UZWebView(device);
		Object module = load(page);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.isBlank()) {
				continue;
			}
			String[] call = line.trim().split(" ", 2);
			System.out.println(line.trim());
			System.out.println("  answer: " + call(module, page, call[0], new JSONObject(call.length > 1 ? call[1] : "{}")));
			for (Intent sent : device.broadcasts) {
				KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
				System.out.println("  broadcast: " + sent.getAction() + " to " + sent.getPackage() + (key == null ? ""
						: ", key " + (key.getAction() == KeyEvent.ACTION_DOWN ? "down" : "up") + ", code " + key.getKeyCode()));
			}
			device.broadcasts.clear();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started: " + started.getComponent().flattenToShortString());
			}
			System.out.println("  music volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
