// Stand-in for the old AdMob Ad interface: what an AdListener is told about (an AdView).
package com.google.ads;

public interface Ad {
}
