// Stand-in for youth5201314's Banner 1.4.x OnBannerListener: told which slide was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
