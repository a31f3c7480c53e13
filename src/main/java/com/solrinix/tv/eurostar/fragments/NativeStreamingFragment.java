/*
 * Plays a channel's live stream in the platform VideoView, with a media controller that has an
 * extra fullscreen button. On start, the channel is logged, a progress bar is shown and the
 * stream-link XML is fetched asynchronously. After LiveStreamParser has parsed it, the channel's
 * URL is read from DataManager and handed to the VideoView on the UI thread. When the player is
 * prepared, playback starts and the host activity gets STREAMING_ACTION_START. A player error
 * shows a toast instead. The host drives changes and stops through onFragmentInteraction, and the
 * fullscreen button sends STREAMING_ACTION_FULLSCREEN back to the host.
 */
package com.solrinix.tv.eurostar.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrinix.tv.eurostar.AnalyticsManager;
import com.solrinix.tv.eurostar.R;
import com.solrinix.tv.eurostar.http.OnatHttpConnection;
import com.solrinix.tv.eurostar.http.OnatHttpRequest;
import com.solrinix.tv.eurostar.http.OnatHttpResponse;
import com.solrinix.tv.eurostar.models.DataManager;
import com.solrinix.tv.eurostar.models.LiveStreamParser;
import com.solrinix.tv.eurostar.models.TvChannel;

import java.io.IOException;

public class NativeStreamingFragment extends Fragment implements OnFragmentInteractionListener,
                                    MediaPlayer.OnPreparedListener {

    public static String STREAMING_ACTION_CHANGE    ="changeStreamingChannel";
    public static String STREAMING_ACTION_STOP      ="stopStreamingChannel";
    public static String STREAMING_ACTION_START     ="startStreamingChannel";
    public static String STREAMING_ACTION_FULLSCREEN="changeStreamingFullScreen";

    private OnFragmentInteractionListener mListener;

    boolean isPlaying=false;
    private String currentChannel;
    private View thisView;
    ProgressBar activityBar;
    VideoView videoView;
    VideoController mediaController;


    /**
     * Shows the given message as a short toast. The player error handler uses it.
     */
    private void notifyVitamioState(String mesaj) {

        Toast t = Toast.makeText(getActivity(), mesaj, Toast.LENGTH_SHORT);
        t.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view has to be inflated into thisView first, because initControllers looks up the
        // player and progress bar inside it.
        thisView = inflater.inflate(R.layout.fragment_native_streaming, container, false);
        initControllers();
        return thisView;
    }

    private void initControllers() {

        videoView = (VideoView)thisView.findViewById(R.id.videoView);
        activityBar = (ProgressBar)thisView.findViewById(R.id.activityView);
        mediaController = new VideoController(getActivity());
        videoView.setMediaController(mediaController);
        // The link goes both ways: the VideoView shows this controller, and the controller's play,
        // pause and seek buttons act on the VideoView.
        mediaController.setMediaPlayer(videoView);
        activityBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStart() {

        super.onStart();
        try {
            // The channel has to be set with setCurrentChannel before the fragment starts. Any
            // exception from starting becomes a generic retry toast instead of a crash.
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
        // After detach the listener is null, which onPrepared checks before reporting playback.
        mListener = null;

    }

    /**
     * getCurrentChannel() must resolve to a TvChannel, or the analytics call after stopping fails.
     */
    public void stopStreaming(){

        isPlaying = false;
        videoView.stopPlayback();
        TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(getCurrentChannel());
        AnalyticsManager.sendScreenEvent(getActivity(), "Canli Yayin", "Durdu", tvChannel.getChannelName());
    }

    public void startStreaming(String channel) throws IOException {

        // The channel is stored before the URL request is made, so stop events and change logs
        // refer to it even while the request is pending.
        setCurrentChannel(channel);
        TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(channel);
        AnalyticsManager.sendScreenEvent(getActivity(), "Canli Yayin", "Basliyor", tvChannel.getChannelName());
        activityBar.setVisibility(View.VISIBLE);
        OnatHttpRequest request = new OnatHttpRequest();
        // Every channel uses the same request. The channel ID is used only after parsing.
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
        // If the fragment was detached before the response arrived, getActivity() is null and the
        // response is dropped.
        if (activity == null) {
            return;
        }
        byte[] respData = resp.getResponseData();



        // The response counts as usable only when it has no error and its data is not null. Any
        // other case shows the retry toast.
        if (resp.getResponseError() == null && respData !=null){


            try {
                // Parsing runs on the callback's thread. Any exception becomes a toast on the UI
                // thread.
                LiveStreamParser.parseLiveStreamXML(activity,respData);
                 activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // channel is the value captured from startStreaming's parameter, so a
                        // later change does not redirect this response.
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

        videoView.setVideoURI(streamUri);
        // The VideoView prepares the URI asynchronously. Playback starts only when onPrepared
        // below is called.
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Player Error", "Errooor");
                notifyVitamioState("Oynatıcı hatası. İnternet ayarlarını kontrol edin");
                isPlaying = false;
                activityBar.setVisibility(View.INVISIBLE);
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and calls no completion listener.
                return true;
            }
        });

        videoView.requestFocus();

    }

    @Override
    public void onFragmentInteraction(String action, Object result) {

        if (action == null || result==null){
            return;
        }

        if (action.compareTo(STREAMING_ACTION_CHANGE) == 0) {
            String channel = (String)result;
            TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(channel);
            TvChannel currentChannel = DataManager.sharedInstance().getChannelForId(getCurrentChannel());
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

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Playback starts only once the stream is prepared. After that the spinner is hidden and
        // the host is told which channel is now playing.
        videoView.start();
        isPlaying = true;
        activityBar.setVisibility(View.INVISIBLE);

        if (mListener!= null)
            mListener.onFragmentInteraction(STREAMING_ACTION_START,currentChannel);

    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    //PLAYER CONTROLLER
    private class VideoController extends MediaController {

        /**
         * A media controller that adds a fullscreen button on top of its normal controls.
         */
        public VideoController(Context context) {
            super(context);
        }

        @Override
        public void setAnchorView(View view) {
            // The superclass anchors and lays out its own controls first. The button is then added
            // on top, aligned to the right edge of the controller's frame.
            super.setAnchorView(view);
            ImageButton fullScreenImageButton = new ImageButton(getActivity());
            fullScreenImageButton.setImageDrawable(getResources().getDrawable(R.drawable.full_screen));
            fullScreenImageButton.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            addView(fullScreenImageButton, params);
            fullScreenImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The fullscreen request goes to the host with Boolean.TRUE as its payload.
                    // mListener is null after onDetach, so this click assumes the fragment is
                    // still attached.
                    mListener.onFragmentInteraction(STREAMING_ACTION_FULLSCREEN,Boolean.TRUE);

                }
            });
        }
    }
}
