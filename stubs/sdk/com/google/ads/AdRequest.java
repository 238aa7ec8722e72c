// Stand-in for the old AdMob AdRequest: an ad request; the stand-in's AdView serves it whatever
// its keywords, so they are not kept.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	/** The listener's failure argument; the stand-in never fails, so it has no values. */
	public enum ErrorCode {
	}

	public AdRequest() {
	}

	public AdRequest setKeywords(Set<String> keywords) {
		return this;
	}
}
