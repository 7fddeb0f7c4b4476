/*
 * Shows a full-screen loading overlay: a background tinted with either a caller-chosen color
 * resource or a default translucent black, and the loading drawable loaded into the icon through
 * ImageLoader. Views are looked up in onCreateView and styled in onActivityCreated, so setTheme
 * must be called before the fragment reaches onActivityCreated for its color to apply. The back
 * key is consumed, so the user cannot dismiss the overlay.
 */
package me.selledex.fragments.popup.system;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.ImageLoader;

public class LoadingFragment extends BaseFragment {
    public static final String TAG = "LoadingFragment";
    private View mRootView;

    private ImageView mSrcBackground;
    private ImageView mLoadingIcon;

    /**
     * A color resource id, not a color value. It stays 0 when setTheme is never called, and 0
     * selects the default black_transparent_80p background.
     */
    private int mThemeClr;

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    public LoadingFragment setTheme(int themeClr) {
        mThemeClr = themeClr;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_loading, container, false);

        mSrcBackground = (ImageView) mRootView.findViewById(R.id.src_background);
        mLoadingIcon = (ImageView) mRootView.findViewById(R.id.icon);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mThemeClr != 0)
            mSrcBackground.setBackgroundColor(mContext.getResources().getColor(mThemeClr));
        else
            mSrcBackground.setBackgroundColor(mContext.getResources().getColor(R.color.black_transparent_80p));
        ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.loadResourceId(R.drawable.loading, mLoadingIcon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSrcBackground.setImageDrawable(null);
    }

    @Override
    public boolean backKeyPressed() {
        //do nothing
        return true;
    }
}
