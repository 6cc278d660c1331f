// Stand-in for the hybrid-app engine's UZWebView, the page that calls a module: not the engine
// itself, only what this module uses.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {
	private final Context context;

	public UZWebView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
