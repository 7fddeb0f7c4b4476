/*
 * Shows a loading overlay: it inflates a layout with a background image view and an icon, tints
 * the background with translucent black, and has Glide play the loading drawable into the icon.
 * Views are looked up in onCreateView and used by the later lifecycle callbacks.
 */
package com.esafirm.imagepicker.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.R;

public class LoadingFragment extends Fragment {

    public static final String TAG = "LoadingFragment";

    private View mRootView;

    private ImageView mSrcBackground;
    private ImageView mLoadingIcon;


    public LoadingFragment() {
    }

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ef_fragment_image_loading, container, false);

        mSrcBackground = (ImageView) mRootView.findViewById(R.id.src_background);
        mLoadingIcon = (ImageView) mRootView.findViewById(R.id.icon);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both view fields are already bound here.
        mSrcBackground.setBackgroundColor(getResources().getColor(R.color.ef_black_transparent_80p));

        // The resource id is boxed to an Integer so Glide loads it as a drawable resource.
        Glide.with(mLoadingIcon.getContext())
                .load(Integer.valueOf(R.drawable.loading))
                .into(mLoadingIcon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSrcBackground.setImageDrawable(null);
    }
}
