// Stand-in for the ad service: shows no ad; on the splash it hands on to SplashActivityAD.checkIn().
package com.elmemex.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.elmemex.ad.SplashActivityAD;

public class AdController {
    private final Activity activity;

    private AdController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity instanceof SplashActivityAD) {
            SplashActivityAD splash = (SplashActivityAD) activity;
            new Handler(Looper.getMainLooper()).post(splash::checkIn);
        }
    }

    public void destroy() {
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPage(String page) {
            return this;
        }

        public Builder setTag_ad(String tag) {
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            return this;
        }

        public Builder setSkipView(View skipView) {
            return this;
        }

        public Builder setLogo(View logo) {
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup layout) {
            return this;
        }

        public AdController create() {
            return new AdController(activity);
        }
    }
}
