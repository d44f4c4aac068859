/*
 * Exposes an Android VideoView to React Native as the RNVideoPlayer view, whose path prop loads a
 * video into each view.
 */
package com.norretia.android.ViewManager.videoPlayer;

import android.util.Log;
import android.widget.VideoView;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class VideoPlayerViewManager extends SimpleViewManager<VideoView> {

    /**
     * Holds only the most recently created view, so initVideo always acts on that one when several
     * players exist.
     */
    private VideoView videoView;

    @Override
    protected VideoView createViewInstance(ThemedReactContext themedReactContext) {
        videoView = new VideoView(themedReactContext);
        videoView.start();
        return videoView;
    }

    @ReactProp(name = "path")
    public void setVideoPath(VideoView videoView, String path) {
        videoView.setVideoPath(path);
    }

    @ReactMethod
    public void initVideo(String path) {
        videoView.setVideoPath(path);
        Log.e("video", "init");
        videoView.start();
    }

    @Override
    public String getName() {
        return "RNVideoPlayer";
    }
}
