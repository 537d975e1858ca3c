/*
 * Stand-in for the ad network's client, which cannot be had here: it never fills. A load calls the
 * listener's onError later on the main looper, and no ad is ever loaded or shown.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers every load with "no fill", on the main looper after the caller returns. */
class NoFill {
    static void answer(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
