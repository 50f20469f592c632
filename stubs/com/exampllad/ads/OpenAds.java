// Stand-in for the third-party ad SDK (com.exampllad.ads): no ads, register does nothing.
package com.exampllad.ads;

import android.app.Activity;

public class OpenAds {
	public void register(Activity activity, String a, String b) {
	}
}
