// Stand-in for the hybrid-app engine's UZModule, the base class of a module: not the engine
// itself, only what this module uses.
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	public UZModule(UZWebView webView) {
	}
}
