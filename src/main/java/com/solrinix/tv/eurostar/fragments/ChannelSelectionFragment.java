/*
 * Shows two channel buttons with an arrow that sits under the selected one. A click marks the
 * pressed button, reports CHANNEL_ACTION_CHANGE with its channel ID to the host activity, stores
 * that ID as current and slides the arrow under the button's horizontal center. The starting
 * channel comes from the newInstance argument or, if there is none, from DataManager when the
 * fragment is attached. When the host passes CHANNEL_ACTION_STARTED back after playback begins,
 * the selection and the arrow follow the channel that is actually playing.
 */
package com.solrinix.tv.eurostar.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrinix.tv.eurostar.R;
import com.solrinix.tv.eurostar.models.DataManager;

public class ChannelSelectionFragment extends Fragment implements  OnFragmentInteractionListener {

    /**
     * The value is the same string as the streaming fragments' STREAMING_ACTION_START, so their
     * start notice can be passed on here unchanged.
     */
    public static final String CHANNEL_ACTION_STARTED = "startStreamingChannel";
    public static final String CHANNEL_ACTION_CHANGE = "ChangeChannel";


    private static final String ARG_CURRENT_CHANNEL = "currentChannel";

    ImageButton ntvButton;
    ImageButton starButton;
    ImageView arrowImageView;

    View thisView;
    private String currentChannel;
    private OnFragmentInteractionListener mListener;


    /**
     * Both buttons are cleared before one is selected, so at most one ever shows as selected.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            starButton.setSelected(false);
            ntvButton.setSelected(false);

            if (starButton == view)
            {
                starButton.setSelected(true);
                // The host is notified before currentChannel is updated, so code that reads
                // getCurrentChannel() during the callback still sees the old channel.
                onButtonPressed(DataManager.STAR_TV_ID);
                setCurrentChannel(DataManager.STAR_TV_ID);
            }
            else if (ntvButton == view)
            {
                ntvButton.setSelected(true);
                onButtonPressed(DataManager.NTV_TV_ID);
                setCurrentChannel(DataManager.NTV_TV_ID);
            }

            moveArrowToChannel(getCurrentChannel());

        }
    };




    /**
     * channelID must not be null. An ID that matches neither constant leaves the arrow where it
     * is.
     */
    private void moveArrowToChannel(String channelID){

        if (channelID.compareTo(DataManager.NTV_TV_ID) == 0) {

            Point ntvCenterPoint = findViewCenter(ntvButton);
            translateViewCenterX(arrowImageView,ntvCenterPoint.x);
        }
        else if (channelID.compareTo(DataManager.STAR_TV_ID) == 0){

            Point starCenterPoint = findViewCenter(starButton);
            translateViewCenterX(arrowImageView,starCenterPoint.x);
        }

    }


    private void SetChannelSelected(String channelID){

        starButton.setSelected(false);
        ntvButton.setSelected(false);

        if (channelID.compareTo(DataManager.NTV_TV_ID) == 0) {
            ntvButton.setSelected(true);
        }
        else if (channelID.compareTo(DataManager.STAR_TV_ID) == 0){
            starButton.setSelected(true);
        }


    }


    private void translateViewCenterX(View viewToMove, int viewCenterX) {

        Point topLeftPoint = new Point();
        // Centers the arrow on the target x. For example, a center x of 300 and an arrow width of
        // 40 give a translationX of 280. The translation is an offset from the arrow's laid-out
        // position, and Y is reset to 0.
        topLeftPoint.set(viewCenterX-(viewToMove.getWidth()/2),0);
        translateViewToPoint(viewToMove, topLeftPoint);
    }
    private void translateViewToPoint(View viewToMove, Point topLeftPoint) {

        viewToMove.setTranslationX(topLeftPoint.x);
        viewToMove.setTranslationY(topLeftPoint.y);
    }

    private Point findViewCenter(View view) {

        Point centerPoint = new Point();

        // The width and height are halved in integer arithmetic before being widened to float. For
        // example, a width of 41 gives 20, not 20.5.
        float viewWidth = view.getWidth() / 2;
        float viewHeight = view.getHeight() / 2;

        // getX() is measured in the parent's coordinates and includes any translation of the
        // button.
        int viewCenterX = (int) (view.getX() + viewWidth);
        int viewCenterY = (int) (view.getY() + viewHeight);
        centerPoint.set(viewCenterX, viewCenterY);

        return centerPoint;
    }


    /**
     * The channel is passed in the arguments Bundle so that it is restored when the system
     * recreates the fragment.
     */
    public static ChannelSelectionFragment newInstance(String currentChannel) {

        ChannelSelectionFragment fragment = new ChannelSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_CHANNEL, currentChannel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public ChannelSelectionFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so an argument here replaces the DataManager default that
        // onAttach may have set.
        if (getArguments() != null) {
            setCurrentChannel(getArguments().getString(ARG_CURRENT_CHANNEL));
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_selection, container, false);
        initControls(rootView);
        // currentChannel must not be null at this point, because SetChannelSelected compares it
        // with the two channel IDs.
        SetChannelSelected(currentChannel);
        return rootView;
    }

    private void initControls(View rootView) {

        thisView = rootView;
        ntvButton = (ImageButton)rootView.findViewById(R.id.ntvButton);
        starButton = (ImageButton)rootView.findViewById(R.id.starButton);
        arrowImageView = (ImageView) rootView.findViewById(R.id.arrowImageView);


        ntvButton.setOnClickListener(buttonClickListener);
        starButton.setOnClickListener(buttonClickListener);

    }


    public void onButtonPressed(String channelID) {

        if (mListener != null) {
            mListener.onFragmentInteraction(CHANNEL_ACTION_CHANGE, channelID);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            // The field is null on first attach, so this fallback fills it unless it is set again
            // later from the arguments in onCreate.
            if (currentChannel == null) {
                //get current channel from Data Manager
                currentChannel = DataManager.sharedInstance().getCurrentChannel();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {

        this.currentChannel = currentChannel;
    }

    @Override
    public void onFragmentInteraction(String action, Object result) {


        // Only CHANNEL_ACTION_STARTED is handled, and its payload must be a String channel ID.
        // action is not null-checked here.
        if (action.compareTo(CHANNEL_ACTION_STARTED) == 0) {
            currentChannel = (String)result;
            moveArrowToChannel(currentChannel);
            SetChannelSelected(currentChannel);
        }

    }
}
