/*
 * Plays a channel's live HLS stream in a Brightcove ExoPlayer view. On start, the channel is
 * logged to analytics and a progress bar is shown, then an asynchronous HTTP request fetches the
 * stream-link XML. LiveStreamParser parses the response, and the channel's streaming URL is read
 * back from DataManager, wrapped in a Video and started on the UI thread. Player events hide the
 * progress bar, and once a video is set the host activity gets STREAMING_ACTION_START with the
 * channel ID. The host drives channel changes and stops through onFragmentInteraction, and
 * currentChannel and isPlaying carry the state between these steps.
 */
package com.solrinix.tv.eurostar.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.solrinix.tv.eurostar.AnalyticsManager;
import com.solrinix.tv.eurostar.R;
import com.solrinix.tv.eurostar.http.OnatHttpConnection;
import com.solrinix.tv.eurostar.http.OnatHttpRequest;
import com.solrinix.tv.eurostar.http.OnatHttpResponse;
import com.solrinix.tv.eurostar.models.DataManager;
import com.solrinix.tv.eurostar.models.LiveStreamParser;
import com.solrinix.tv.eurostar.models.TvChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrightcoveStreamingFragment extends Fragment implements OnFragmentInteractionListener {

    /**
     * The value of STREAMING_ACTION_START is the same string as
     * ChannelSelectionFragment.CHANNEL_ACTION_STARTED, so a host can pass this fragment's start
     * notice on to the selector unchanged.
     */
    public static String STREAMING_ACTION_CHANGE    ="changeStreamingChannel";
    public static String STREAMING_ACTION_STOP      ="stopStreamingChannel";
    public static String STREAMING_ACTION_START     ="startStreamingChannel";
    public static String STREAMING_ACTION_FULLSCREEN="changeStreamingFullScreen";

    private OnFragmentInteractionListener mListener;

    boolean isPlaying=false;
    private String currentChannel;
    private View thisView;
    ProgressBar activityBar;
    BrightcoveExoPlayerVideoView videoView;
    /**
     * These hold the tokens returned by the event emitter's on() calls, so that setupStreaming can
     * remove its previous listeners before adding new ones. Both are 0 until the first setup.
     */
    private int errorListenerToken, didSetVideoListenerToken;



    private void notifyVitamioState(String mesaj) {

        Toast t = Toast.makeText(getActivity(), mesaj, Toast.LENGTH_SHORT);
        t.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view has to be inflated into thisView first, because initControllers looks up the
        // player and progress bar inside it.
        thisView = inflater.inflate(R.layout.fragment_brightcove_streaming, container, false);
        initControllers();
        return thisView;
    }

    private void initControllers() {

        videoView = (BrightcoveExoPlayerVideoView)thisView.findViewById(R.id.videoView);
        activityBar = (ProgressBar)thisView.findViewById(R.id.activityView);
        activityBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStart() {

        super.onStart();
        // The channel has to be set with setCurrentChannel before the fragment starts. Any
        // exception from starting, such as a channel ID that resolves to no TvChannel, becomes a
        // generic retry toast instead of a crash.
        try {
            startStreaming(getCurrentChannel());
        }
        catch (Exception ex){

            Toast.makeText(getActivity(),"Bir hata oluştu. Lütfen tekrar deneyin.",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // If the host activity does not implement the interface, the exception is rethrown
            // with a message that names the required interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {

        super.onDetach();
        // After detach the listener is null, and the didSetVideo handler checks for that before
        // reporting playback.
        mListener = null;

    }

    /**
     * Stops and clears the player, then logs a stop event. getCurrentChannel() must resolve to a
     * TvChannel, or the analytics call fails.
     */
    public void stopStreaming(){

        isPlaying = false;
        videoView.stopPlayback();
        videoView.clear();
        TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(getCurrentChannel());
        AnalyticsManager.sendScreenEvent(getActivity(), "Canli Yayin", "Durdu", tvChannel.getChannelName());
    }

    public void startStreaming(String channel) throws IOException {

        // The channel is stored before the URL request is made, so stop events and later change
        // logs refer to this channel even while the request is still pending.
        setCurrentChannel(channel);
        TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(channel);
        AnalyticsManager.sendScreenEvent(getActivity(), "Canli Yayin", "Basliyor", tvChannel.getChannelName());
        activityBar.setVisibility(View.VISIBLE);
        OnatHttpRequest request = new OnatHttpRequest();
        // Every channel uses the same request. The channel ID comes into play only after the
        // response has been parsed.
        request.setRequestUrl("http://apps.broadcaster.example/StreamLink/");
        OnatHttpConnection connection = new OnatHttpConnection(new OnatHttpConnection.OnatHttpConnectionInterface() {
            @Override
            public void HttpConnectionCompleted(OnatHttpConnection httpConn, OnatHttpResponse resp) {
                // handleStreamingUrlRequest does all of its view work through runOnUiThread, so
                // this callback is not assumed to run on the UI thread.
                handleStreamingUrlRequest(resp,channel);
            }

            @Override
            public void HttpConnectionDownloadedBytes(OnatHttpConnection httpConn, int loaded, int total) {

            }
        });
        connection.sendASyncRequest(request);
    }

    private void handleStreamingUrlRequest(OnatHttpResponse resp, String channel) {

        final Activity activity = getActivity();
        // The fragment may have been detached by the time the response arrives. getActivity() then
        // returns null, and the response is dropped.
        if (activity == null) {
            return;
        }
        byte[] respData = resp.getResponseData();



        // The response counts as usable only when it has no error and its data is not null. Any
        // other case leads to the retry toast below.
        if (resp.getResponseError() == null && respData !=null){


            try {
                // Parsing runs on the callback's thread. Any exception it throws is turned into a
                // toast on the UI thread.
                LiveStreamParser.parseLiveStreamXML(activity,respData);
                 activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // channel is the value captured from startStreaming's parameter, not the
                        // currentChannel field. A change that happens while this request is in
                        // flight therefore does not redirect this response.
                        TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(channel);
                        Uri streamUri = Uri.parse(tvChannel.getStreamingUrl());
                        setupStreaming(streamUri);
                    }
                });
            }
            catch (Exception p){

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(activity,"Bir hata oluştu. Lütfen tekrar deneyin.",Toast.LENGTH_LONG).show();
                    }
                });
            }


        }
        else{

            activity.runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(activity,"Bir hata oluştu. Lütfen tekrar deneyin.",Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    private void setupStreaming(Uri streamUri) {

        // HLS is used as the delivery type for both the Source and its SourceCollection.
        DeliveryType deliveryType = DeliveryType.HLS;
        Map<String, Object> properties = new HashMap<String, Object>();
        Set<SourceCollection> sourceCollectionHashSet = new HashSet<SourceCollection>();

        // Source for the channel's HLS stream URL
        Source source = new Source(streamUri.toString(), deliveryType);

        // Add the source to a SourceCollection.
        sourceCollectionHashSet.add(new SourceCollection(source, deliveryType));

        // Create a new Video Object
        Video video = new Video(properties, sourceCollectionHashSet, new ArrayList<CuePoint>());

        // Add the video object to the VideoView.
        videoView.add(video);
        videoView.start();

        // The listener registered by the previous setup is removed by its token, so repeated
        // channel changes do not pile up duplicate error handlers. On the first call the token is
        // still 0.
        videoView.getEventEmitter().off("error", errorListenerToken);
        errorListenerToken = videoView.getEventEmitter().on("error", new EventListener() {
            @Override
            public void processEvent(Event event) {

                isPlaying = false;
                activityBar.setVisibility(View.INVISIBLE);


            }
        });

        // The same token swap is done for didSetVideo, so each setup notifies the host only once.
        videoView.getEventEmitter().off("didSetVideo", didSetVideoListenerToken);
        didSetVideoListenerToken = videoView.getEventEmitter().on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {

                // The handler reports the currentChannel field, which holds the channel most
                // recently passed to startStreaming.
                isPlaying = true;
                activityBar.setVisibility(View.INVISIBLE);
                if (mListener!= null) {
                    mListener.onFragmentInteraction(STREAMING_ACTION_START,currentChannel);
                }

            }
        });

        // Request focus for the VideoView.
        videoView.requestFocus();


    }

    @Override
    public void onFragmentInteraction(String action, Object result) {

        // A missing action or payload is ignored. For STREAMING_ACTION_CHANGE the payload must be
        // a String channel ID, or the cast fails.
        if (action == null || result==null){
            return;
        }

        if (action.compareTo(STREAMING_ACTION_CHANGE) == 0) {
            String channel = (String)result;
            TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(channel);
            TvChannel currentChannel = DataManager.sharedInstance().getChannelForId(getCurrentChannel());
            // Logs the switch as the old and new channel names joined by an arrow. For example,
            // going from channel A to channel B logs "A->B".
            AnalyticsManager.sendScreenEvent(getActivity(), "Canli Yayin", "Degistiriliyor", currentChannel.getChannelName() + "->" + tvChannel.getChannelName());

            stopStreaming();
            try {
                // stopStreaming has just set isPlaying to false, so this test passes whenever it
                // is reached and the requested channel is always started.
                if (isPlaying==false)
                    startStreaming(channel);
            }catch (Exception ex)
            {
                // Any exception from startStreaming is shown with its message appended after
                // "Error on Load".
                Toast.makeText(getActivity(),"Error on Load"+ex.getMessage(),Toast.LENGTH_LONG).show();
            }

        }
        else if (action.compareTo(STREAMING_ACTION_STOP) == 0) {
            stopStreaming();
        }

    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }
}
