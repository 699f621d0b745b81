// Stand-in for Banner 1.4.x (not served on any registry this build reaches): only the members the app calls.
package com.youth.banner.listener;

/** Called with the position of the image the user clicked. */
public interface OnBannerListener {
    void onBannerClick(int position);
}
