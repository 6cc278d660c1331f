// Stand-in for the hybrid-app engine's UZModuleContext, one script call to a module: not the
// engine itself, only what this module uses.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

import java.util.function.Consumer;

public class UZModuleContext {
	private final UZWebView webView;
	private final JSONObject params;
	private final Consumer<JSONObject> callback;

	public UZModuleContext(UZWebView webView, JSONObject params, Consumer<JSONObject> callback) {
		this.webView = webView;
		this.params = params;
		this.callback = callback;
	}

	public Context getContext() {
		return webView.getContext();
	}

	public String optString(String name) {
		return params.optString(name);
	}

	/** Hands ret to the script's callback; delete, the engine's say in keeping the callback, is not used here. */
	public void success(JSONObject ret, boolean delete) {
		callback.accept(ret);
	}
}
