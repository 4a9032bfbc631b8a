package ad.adapter;

/**
 * The interstitial every network adapter implements.
 */
public interface InterstitialAdApi extends InterstitialAd {
}
