// Stand-in for Google Mobile Ads' AdMob mediation adapter (play-services-ads), which no registry here serves:
// the app names it only as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
