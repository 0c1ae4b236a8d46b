// Stand-in for the Tappx SDK's interstitial ad screen (an ad service, not served here): the same
// plain screen as AdActivity.
package com.tappx.sdk.android;

public class InterstitialAdActivity extends AdActivity {
}
