/*
 * Exposes WubaRNVideoView to React Native as RCTWBVideoView. Props configure each view, commands
 * drive playback, and direct events are declared for the view to emit. Each created view gets its
 * own application lifecycle callback. That callback pauses the view when its host activity stops,
 * starts it on resume if the last command asked it to play, and destroys it along with the
 * activity. A single bus subscription, shared by all views, answers RNVideoEvent requests with the
 * position of the current view. Dropping a view removes its registration, picks another live view
 * as current and ends the subscription once no views remain.
 */
package com.dortefen.rn.view.video;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.rn.bridge.video.RNVideoEvent;
import com.dortefen.rn.bridge.video.RNVideoTimeEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.dortefen.rn.view.video.VideoConstants.*;

public class WBUIVideoViewManager extends WubaViewManager<WubaRNVideoView> {

    /**
     * One subscription per manager, shared by all views. It answers with the current view, and
     * later views reuse it while it stays subscribed.
     */
    private Subscription mGetVideoPlaySubscription;

    /**
     * Target of the bus time requests. Each new view becomes current; when the current view is
     * dropped, this moves to whichever remaining view the map's iterator yields first, or to null
     * if none remain.
     */
    private WubaRNVideoView mCurrentVideoView;

    /**
     * Owns the callback registered for each live view so that onDropViewInstance can unregister
     * it; an empty map means the bus subscription can end.
     */
    private final Map<WubaRNVideoView, RNActivityLifecycleCallbacks> mLifecycleCallbacks = new HashMap<>();

    @Override
    public String getName() {
        return "RCTWBVideoView";
    }

    @Override
    protected WubaRNVideoView createViewInstance(ThemedReactContext context) {
        // The view is built on the current activity, the same activity its lifecycle callback
        // later matches by identity.
        final WubaRNVideoView videoView = new WubaRNVideoView(context.getCurrentActivity());
        videoView.onCreate();
        videoView.setShareVisible(false);
        videoView.setRotateVisible(true);
        videoView.setThemedReactContext(context);
        mCurrentVideoView = videoView;
        // A new subscription is made only when none exists or the last one was ended in
        // onDropViewInstance; otherwise the existing one keeps serving and now answers for this
        // view through mCurrentVideoView.
        if (mGetVideoPlaySubscription == null || mGetVideoPlaySubscription.isUnsubscribed()) {
            // Events are delivered on the main thread, so the view's position is read on the UI
            // thread.
            mGetVideoPlaySubscription = RxDataManager.getBus().observeEvents(RNVideoEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<RNVideoEvent>() {
                        @Override
                        public void onNext(RNVideoEvent rnVideoEvent) {
                            // Null events and command ID -1 are ignored; any other ID triggers a
                            // position report.
                            if (rnVideoEvent == null) {
                                return;
                            }
                            if (rnVideoEvent.commandID == -1) {
                                return;
                            }
                            // postCurrentPlayTime does not read the command ID it is passed.
                            postCurrentPlayTime(mCurrentVideoView, rnVideoEvent.commandID);
                        }
                    });
        }

        // One callback is registered per view. It stays registered until the view is dropped or
        // the host activity is destroyed.
        Activity mHostActivity = context.getCurrentActivity();
        // The callback holds this view and its host activity. It is registered with the
        // Application, so it receives the lifecycle of every activity.
        RNActivityLifecycleCallbacks callbacks = new RNActivityLifecycleCallbacks(videoView, mHostActivity);
        mLifecycleCallbacks.put(videoView, callbacks);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
        return videoView;
    }


    @ReactProp(name = "url")
    public void setVideoUrl(WubaRNVideoView videoView, @Nullable String url) {
        videoView.setVideoUrl(url);
    }

    @ReactProp(name = "extraValue")
    public void setExtraValue(WubaRNVideoView videoView, @Nullable String extraValue) {
        videoView.setExtraValue(extraValue);
    }

    @ReactProp(name = "picUrl")
    public void setVideoCover(WubaRNVideoView videoView, @Nullable String coverUrl) {
        videoView.setVideoCoverUrl(coverUrl);
    }

    @ReactProp(name = "backButtonAvailable")
    public void setBackButtonAvailable(WubaRNVideoView videoView, @Nullable boolean isAvailable) {
        videoView.setBackButtonAvailable(isAvailable);
    }

    @ReactProp(name = "shareButtonAvailable")
    public void setShareButtonAvailable(WubaRNVideoView videoView, @Nullable boolean isAvailable) {
        videoView.setShareVisible(isAvailable);
    }

    /**
     * Inverted: a hidden value of true turns the rotate button off, while the default set in
     * createViewInstance shows it.
     */
    @ReactProp(name = "videoMaxButtonHidden")
    public void setVideoMaxButtonHidden(WubaRNVideoView videoView, @Nullable boolean isHidden) {
        videoView.setRotateVisible(!isHidden);
    }

    @ReactProp(name = "controlsAvailable")
    public void setCustomAvailable(WubaRNVideoView videoView, @Nullable boolean isAvailable) {
        videoView.setControlsAvailable(isAvailable);
    }

    @ReactProp(name = "progressEventThrottle")
    public void setProgressEventThrottle(WubaRNVideoView videoView, int progressEventThrottle) {
        videoView.setProgressEventThrottle(progressEventThrottle);
    }

    @ReactProp(name = "prepare")
    public void setPrepare(WubaRNVideoView videoView, boolean isCanPrepare) {
        videoView.prepare(isCanPrepare);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(WubaRNVideoView videoView, String resizeMode) {
        // The defaults match "contain", so null, empty and unknown modes all give 0 with
        // FIT_CENTER. Example: "cover" gives 1 with CENTER_CROP, and "fill" gives 3 with FIT_XY.
        int aspectRatio = 0;
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
        // Null is swapped for an empty string because a switch on a null String throws
        // NullPointerException.
        switch (resizeMode == null ? "" : resizeMode) {
            case "contain":
                aspectRatio = 0;
                scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case "cover":
                aspectRatio = 1;
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case "fill":
                aspectRatio = 3;
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                break;
        }
        videoView.setAspectRatio(aspectRatio);
        videoView.setCoverScaleType(scaleType);
    }


    /**
     * Maps each name to an ID from VideoConstants; receiveCommand must handle the same ID for a
     * named command to have any effect.
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        MapBuilder.Builder<String, Integer> builder = MapBuilder.builder();
        builder.put(COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID);
        builder.put(COMMAND_PLAY_NAME, COMMAND_PLAY_ID);
        builder.put(COMMAND_STOP_NAME, COMMAND_STOP_ID);
        builder.put(COMMAND_EXIT_FULLSCREEN_NAME, COMMAND_EXIT_FULLSCREEN_ID);
        builder.put(COMMAND_PLAY_AT_TIME_NAME, COMMAND_PLAY_AT_TIME_ID);
        builder.put(COMMAND_SEEK_NAME, COMMAND_SEEK_ID);
        builder.put(COMMAND_REPLAY_NAME, COMMAND_REPLAY_ID);
        return builder.build();
    }

    /**
     * Runs after React Native has applied a batch of prop updates to the view, so the view can act
     * on them together.
     */
    @Override
    protected void onAfterUpdateTransaction(WubaRNVideoView view) {
        view.afterUpdateTransaction();
    }

    /**
     * Pause, play and stop also record whether the view should play. onActivityResumed reads that
     * flag to decide whether to start playback; the other commands leave it unchanged.
     */
    @Override
    public void receiveCommand(WubaRNVideoView videoView, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_PAUSE_ID:
                videoView.pause();
                videoView.setCurrentViewShouldPlay(false);
                break;
            case COMMAND_PLAY_ID:
                videoView.play();
                videoView.setCurrentViewShouldPlay(true);
                break;
            case COMMAND_STOP_ID:
                // Stop uses the view's teardown, the same call made when the view is dropped or
                // its activity is destroyed.
                videoView.onDestory();
                videoView.setCurrentViewShouldPlay(false);
                break;
            case COMMAND_EXIT_FULLSCREEN_ID:
                videoView.exitFullScreen();
                break;
            case COMMAND_PLAY_AT_TIME_ID:
                // A command without a first argument does nothing.
                if (args == null || args.size() == 0) {
                    return;
                }
                // seconds to milliseconds
                videoView.seekTo(args.getInt(0) * 1000);
                break;
            case COMMAND_SEEK_ID:
                if (args == null || args.size() == 0) {
                    return;
                }
                // The value is passed as given, without the seconds conversion that playAtTime
                // uses.
                videoView.seekTo(args.getInt(0));
                break;
            case COMMAND_REPLAY_ID:
                videoView.restart();
                break;
            // Unknown IDs are ignored.
            default:
        }
    }

    /**
     * A missing view reads as position 0, and a position of 0 posts nothing. A request made while
     * playback is still at the start therefore gets no RNVideoTimeEvent reply.
     */
    private void postCurrentPlayTime(WubaRNVideoView videoView, int commandId) {

        int currentPlayTime = videoView != null ? videoView.getCurrentPosition() : 0;
        if (currentPlayTime != 0) {
            RNVideoTimeEvent event = new RNVideoTimeEvent();
            event.correntPlayTime = currentPlayTime;
            RxDataManager.getBus().post(event);
        }

    }

    /**
     * Each event is registered under its own name, so the name the view emits is also the prop
     * name JavaScript listens with.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(EVENT_ON_PREPARED, MapBuilder.of("registrationName", EVENT_ON_PREPARED));
        builder.put(EVENT_ON_VIDEO_SCREEN_CLICK, MapBuilder.of("registrationName", EVENT_ON_VIDEO_SCREEN_CLICK));
        builder.put(EVENT_ON_VIDEO_PLAY_CLICK, MapBuilder.of("registrationName", EVENT_ON_VIDEO_PLAY_CLICK));
        builder.put(EVENT_ON_COMPLETED, MapBuilder.of("registrationName", EVENT_ON_COMPLETED));
        builder.put(EVENT_ON_SCREEN_ORIENTATION_CHANGED, MapBuilder.of("registrationName", EVENT_ON_SCREEN_ORIENTATION_CHANGED));
        builder.put(EVENT_ON_VIDEO_SHARE_CLICK, MapBuilder.of("registrationName", EVENT_ON_VIDEO_SHARE_CLICK));
        builder.put(EVENT_ON_REPLAY_CLICK, MapBuilder.of("registrationName", EVENT_ON_REPLAY_CLICK));
        builder.put(EVENT_CURRENT_PLAY_TIME, MapBuilder.of("registrationName", EVENT_CURRENT_PLAY_TIME));
        builder.put(EVENT_ON_VIDEO_PROGRESS, MapBuilder.of("registrationName", EVENT_ON_VIDEO_PROGRESS));
        builder.put(EVENT_ON_LOADING, MapBuilder.of("registrationName", EVENT_ON_LOADING));
        builder.put(EVENT_ON_LOAD_FAILED, MapBuilder.of("registrationName", EVENT_ON_LOAD_FAILED));
        builder.put(EVENT_ON_FIRST_FRAME_RENDERED, MapBuilder.of("registrationName", EVENT_ON_FIRST_FRAME_RENDERED));
        return builder.build();
    }


    /**
     * The order of steps matters. The view is destroyed, and its callback is unregistered and
     * removed. Then mCurrentVideoView is moved off the dropped view before the emptiness check, so
     * while other views remain the bus never answers with a dropped view.
     */
    @Override
    public void onDropViewInstance(WubaRNVideoView view) {
        super.onDropViewInstance(view);
        view.onDestory();
        RNActivityLifecycleCallbacks callbacks = mLifecycleCallbacks.remove(view);
        if (callbacks != null) {
            ((Application) view.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        }
        if (view == mCurrentVideoView) {
            // HashMap iteration order is unspecified, so any remaining view may become current.
            mCurrentVideoView = mLifecycleCallbacks.isEmpty() ? null : mLifecycleCallbacks.keySet().iterator().next();
        }
        // The ended subscription reports isUnsubscribed, which lets the next createViewInstance
        // build a fresh one.
        if (mLifecycleCallbacks.isEmpty() && mGetVideoPlaySubscription != null) {
            mGetVideoPlaySubscription.unsubscribe();
        }
    }

    /**
     * Application-wide callback filtered by host activity identity. It holds the view and activity
     * until it is unregistered.
     */
    private static class RNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private WubaRNVideoView mWubaRNVideoView;
        private Activity mHostActivity;

        public RNActivityLifecycleCallbacks(WubaRNVideoView rnVideoView, Activity activity) {
            mWubaRNVideoView = rnVideoView;
            mHostActivity = activity;
        }

        /**
         * Only resumed, stopped and destroyed do anything; the other four callbacks are empty
         * because the interface requires them.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Activities are compared by identity, since every activity in the app reports through
            // this callback.
            if (mHostActivity != activity) {
                return;
            }
            // Playback starts only if the last play, pause or stop command left the should-play
            // flag set.
            if (mWubaRNVideoView != null && mWubaRNVideoView.getCurrentViewShouldPlay()) {
                mWubaRNVideoView.start();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mHostActivity != activity) {
                return;
            }

            // Stopping pauses the view without touching the should-play flag, so a later resume
            // can start playback again.
            if (mWubaRNVideoView != null) {
                mWubaRNVideoView.pause();
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mHostActivity != activity) {
                return;
            }
            ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);

            // The callback has already unregistered itself, but its map entry stays until
            // onDropViewInstance removes it.
            if (mWubaRNVideoView != null) {
                mWubaRNVideoView.onDestory();
            }
        }
    }


}
