// Stand-in for the AdMob SDK (the ad service, served by no registry here): only what AndroidLauncher calls.
package com.google.android.gms.ads.reward;

/**
 * Has none of the real interface's methods, such as getType and getAmount.
 */
public interface RewardItem {
}
