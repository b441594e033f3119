/*
 * Shows an in-app banner on an activity and removes it either on request or after a configured
 * close delay. show posts the rendering to the UI thread through a shared controller and schedules
 * a timeout, dismiss cancels that timeout and removes the banner, and dismissByKey dismisses only
 * when the key matches the controller's current holder. The three share a weak activity reference
 * and a pending timeout future held in static fields.
 */
package com.umeng.message.inapp.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.message.proguard.BannerController;
import com.umeng.message.proguard.BannerHolder;
import com.umeng.message.proguard.BannerInfo;
import com.umeng.message.proguard.BannerShowTask;
import com.umeng.message.proguard.InAppConfig;
import com.umeng.message.proguard.TaskScheduler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BannerDisplay {


    /**
     * One controller serves every call, so its currentHolder is whatever banner was shown last.
     */
    private static final BannerController sBannerController = new BannerController();

    /**
     * Weak, so a pending timeout does not keep a closed activity alive; dismiss sets it back to
     * null.
     */
    private static WeakReference<Activity> sActivityRef;

    private static Future<?> sTimeoutTask;


    public static void show(Activity activity, final BannerInfo info, final Callback cb) {
        // Any earlier timeout is cancelled first so it cannot close this new banner early.
        cancelTimeout();
        sActivityRef = new WeakReference<>(activity);
        final BannerHolder bannerHolder = new BannerHolder(activity, info);
        BannerController controller = sBannerController;
        activity.runOnUiThread(new BannerShowTask(controller, activity, bannerHolder, cb));

        // Dismiss the banner automatically once the configured delay has passed
        final long timeout = InAppConfig.getInstance().getSettings().closeDelay;
        sTimeoutTask = TaskScheduler.schedule(new Runnable() {

            @Override
            public void run() {
                Reference<Activity> reference = sActivityRef;
                if (reference == null) {
                    return;
                }
                Activity activity = reference.get();
                if (activity == null) {
                    return;
                }

                // Cleared before dismiss, so dismiss finds no future left to cancel.
                sTimeoutTask = null;
                BannerDisplay.dismiss(activity);
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    public static void dismiss(final Activity activity) {
        // Errors from removal are swallowed, and the activity reference is still cleared
        // afterwards.
        try {
            cancelTimeout();
            sBannerController.removeBanner(activity);
        } catch (Throwable e) {
            // ignore
        }
        sActivityRef = null;
    }


    public static void dismissByKey(String key) {
        if (sActivityRef == null) {
            return;
        }
        Activity activity = sActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BannerHolder holder = sBannerController.currentHolder;
        if (holder == null) {
            return;
        }
        if (!TextUtils.equals(key, holder.getId())) {
            return;
        }
        // A matching banner that is not currently on screen is left alone.
        if (holder.bannerView.isShown()) {
            dismiss(activity);
        }
    }

    private static void cancelTimeout() {
        // cancel(false) lets a timeout that is already running finish instead of interrupting it.
        if (sTimeoutTask != null && !sTimeoutTask.isDone() && !sTimeoutTask.isCancelled()) {
            sTimeoutTask.cancel(false);
        }
        sTimeoutTask = null;
    }

    public interface Callback {
        void onResult(BannerInfo info, boolean success);
    }

}
