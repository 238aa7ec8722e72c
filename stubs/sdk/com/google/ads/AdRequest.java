// Stand-in for the old AdMob AdRequest: the targeting keywords of an ad request.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	private final Set<String> keywords = new HashSet<String>();

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}

	public AdRequest setKeywords(Set<String> keywords) {
		this.keywords.clear();
		if (keywords != null) {
			this.keywords.addAll(keywords);
		}
		return this;
	}
}
