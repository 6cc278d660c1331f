/*
 * Tests the module's script jobs the way the engine calls them. Each test loads the module through
 * EngineExample, invokes jsmethod_NAME with JSON params, and checks the state and data passed to
 * the success callback. A fresh Device records every broadcast so a test can inspect the intents
 * sent. Robolectric's application shadow exposes started activities and the music stream volume.
 * The target package is set through a static MusicControl call, so the setup resets it before
 * every test.
 */
package com.dorrobex.moduleMC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Each job as the engine calls it: through module.json, jsmethod_NAME and the success callback. */
@RunWith(RobolectricTestRunner.class)
public class APIModuleMCTest {
	private static final String PLAYER = "com.example.player";
	private EngineExample.Device device;
	private UZWebView page;
	private Object module;

	@Before
	public void load() throws Exception {
		// Tests change the target, so it is reset here; the failed-start test expects this default
		// to survive.
		MusicControl.setPackageName("com.netease.cloudmusic");
		device = new EngineExample.Device();
		page = new UZWebView(device);
		module = EngineExample.load(page);
	}

	/**
	 * State 1 means the job succeeded and 0 that it was refused; data echoes the name or carries
	 * the error text.
	 */
	private void assertAnswer(int state, String data, String name, String params) throws Exception {
		JSONObject answer = EngineExample.call(module, page, name, new JSONObject(params));
		assertEquals(state, answer.getInt("state"));
		assertEquals(data, answer.getString("data"));
	}

	@Test
	public void setPackageNameChangesTheTargetUnlessEmpty() throws Exception {
		assertAnswer(1, PLAYER, "setPackageName", "{\"packageName\":\"" + PLAYER + "\"}");
		assertAnswer(1, PLAYER, "getPackageName", "{}");
		// An empty name is refused, and the next check shows the earlier target is kept.
		assertAnswer(0, "packageName invalid", "setPackageName", "{\"packageName\":\"\"}");
		assertAnswer(1, PLAYER, "getPackageName", "{}");
	}

	@Test
	public void startAPPFromPackageNameLaunchesAnInstalledPlayer() throws Exception {
		EngineExample.install(PLAYER);
		// Neither a missing package nor a missing parameter launches anything or changes the
		// target.
		assertAnswer(0, "pkg not exist", "startAPPFromPackageName", "{\"packageName\":\"com.example.missing\"}");
		assertAnswer(0, "packageName invalid", "startAPPFromPackageName", "{}");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertAnswer(1, "com.netease.cloudmusic", "getPackageName", "{}");

		// A successful start both launches the package's launcher activity and makes it the new
		// target.
		assertAnswer(1, PLAYER, "startAPPFromPackageName", "{\"packageName\":\"" + PLAYER + "\"}");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PLAYER, started.getComponent().getPackageName());
		assertAnswer(1, PLAYER, "getPackageName", "{}");
	}

	@Test
	public void mediaKeysReachTheTargetAsKeyDownThenUp() throws Exception {
		MusicControl.setPackageName(PLAYER);
		Map<String, Integer> keys = Map.of("play", KeyEvent.KEYCODE_MEDIA_PLAY, "pause", KeyEvent.KEYCODE_MEDIA_PAUSE,
				"next", KeyEvent.KEYCODE_MEDIA_NEXT, "previous", KeyEvent.KEYCODE_MEDIA_PREVIOUS,
				"playPause", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "rewind", KeyEvent.KEYCODE_MEDIA_REWIND,
				"fast_forward", KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		for (Map.Entry<String, Integer> key : keys.entrySet()) {
			// The list is cleared for each key so the two entries belong to this call alone. For
			// example, "next" must give ACTION_DOWN then ACTION_UP, both carrying
			// KEYCODE_MEDIA_NEXT and addressed to PLAYER.
			device.broadcasts.clear();
			assertAnswer(1, key.getKey(), key.getKey(), "{}");
			assertEquals(2, device.broadcasts.size());
			int[] actions = {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP};
			for (int i = 0; i < 2; i++) {
				Intent sent = device.broadcasts.get(i);
				assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.getAction());
				assertEquals(PLAYER, sent.getPackage());
				KeyEvent event = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
				assertEquals(actions[i], event.getAction());
				// The key name serves as the failure message, so it shows which entry broke.
				assertEquals(key.getKey(), (int) key.getValue(), event.getKeyCode());
			}
		}
	}

	@Test
	public void volumeUpAndDownMoveTheMusicStreamOneStep() throws Exception {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// Starting at 5, one step up must give 6, and one step down returns to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertAnswer(1, "volumeUp", "volumeUp", "{}");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertAnswer(1, "volumeDown", "volumeDown", "{}");
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void shutDownBroadcastsTheShutdownActionOrAnswersRefused() throws Exception {
		assertAnswer(1, "shutDown", "shutDown", "{}");
		assertEquals(1, device.broadcasts.size());
		assertEquals(Intent.ACTION_SHUTDOWN, device.broadcasts.get(0).getAction());

		// Device now throws SecurityException for the shutdown broadcast, as Android does for a
		// non-system app. The module must catch it and answer with state 0.
		device.ordinaryApp = true;
		assertAnswer(0, "shutDown", "shutDown", "{}");
	}
}
