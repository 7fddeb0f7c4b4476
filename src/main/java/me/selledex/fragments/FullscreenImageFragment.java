/*
 * Shows the first part of a message as a full-screen image in a PhotoViewer. mMessageInfo is set
 * only through newInstance(MessageInfo), and onActivityCreated reads that field, not the
 * arguments. GIFs load through loadStringSized with no progress bar. Other images load through
 * loadStringScaled while a progress bar shows until the listener reports success or failure.
 */
package me.selledex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import me.selledex.R;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.ImageLoader;
import me.selledex.util.KeyboardHelper;
import me.selledex.view.PhotoViewer;

public class FullscreenImageFragment extends BaseFragment {
    public static final String TAG = "FullscreenImageFragment";
    public static final String EXTRA_IMAGE_INFO = "image_info";
    public static final String EXTRA_IMAGE_URI = "image_msg_uri";

    private PhotoViewer mPhotoViewer;
    private View mRootView;
    private MessageInfo mMessageInfo;
    private ProgressBar mProgressBar;

    /**
     * Only stores arguments; because they are not read here, a fragment built this way has no
     * MessageInfo and finishes its activity in onActivityCreated.
     */
    public static FullscreenImageFragment newInstance(final Bundle arguments) {
        FullscreenImageFragment fragment = new FullscreenImageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static FullscreenImageFragment newInstance(final MessageInfo messageInfo) {
        FullscreenImageFragment fragment = new FullscreenImageFragment();
        fragment.setMessageInfo(messageInfo);
        return fragment;
    }

    private void setMessageInfo(final MessageInfo messageInfo) {
        mMessageInfo = messageInfo;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_imagepopup, container, false);
        mProgressBar = (ProgressBar)mRootView.findViewById(R.id.progressBar);
        mPhotoViewer = (PhotoViewer)mRootView.findViewById(R.id.image);
        mPhotoViewer.fitToScreen();
        return mRootView;
    }

    @Override
    public void onActivityCreated(final @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != mMessageInfo) {
            // Both branches read part 0, so the message must have at least one part.
            if (MessagePartInfo.isImageTypeGif(mMessageInfo)) {
                getImageLoader().loadStringSized(mMessageInfo.getMessageParts().get(0).getData(), mPhotoViewer, 0, 0);
            } else {
                // The progress bar is shown only on this path and is hidden by either listener
                // callback, so it goes away whether loading succeeds or fails.
                mProgressBar.setVisibility(View.VISIBLE);
                getImageLoader().loadStringScaled(
                                mMessageInfo.getMessageParts().get(0).getData(),
                                0,
                                mPhotoViewer,
                                0.5f,
                                1024,
                                new ImageLoader.LoadListener() {

                                    @Override
                                    public void onResourceReady() {
                                        mProgressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onResourceError() {
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
            }
        } else {
            // Without message data the whole host activity is finished, not just this fragment.
            getActivity().finish();
        }
        // Runs on both paths and hides the keyboard; mContext is the context BaseFragment stored
        // in onAttach.
        KeyboardHelper.setSoftInputVisible(mContext, mRootView, false);
    }
}
