// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<Video>();

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public List<Video> getList() {
        return videos;
    }

    /** Reports later on the main looper: "didSetVideo" when the video has a source with a URL, else "error". */
    public void add(final Video video) {
        videos.add(video);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventEmitter.emit(hasSourceUrl(video) ? "didSetVideo" : "error");
            }
        });
    }

    private static boolean hasSourceUrl(Video video) {
        for (SourceCollection collection : video.getSourceCollections()) {
            for (Source source : collection.getSources()) {
                if (source.getUrl() != null && !source.getUrl().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Playing is the device's work: nothing to do. */
    public void start() {
    }

    public void stopPlayback() {
    }

    public void clear() {
        videos.clear();
    }
}
