package me.selledex.fragments.setting;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;

public class CopyRightFragment extends BaseFragment {
    public static final String TAG = CopyRightFragment.class.getSimpleName();

    private View mRootView;
    private ImageButton mBtnBack;
    private TextView mToolBarText;

    public static CopyRightFragment newInstance(Bundle args) {
        CopyRightFragment fragment = new CopyRightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_copy_right, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView)mRootView.findViewById(R.id.toolbar_text_left);
        mToolBarText.setVisibility(View.VISIBLE);

        mBtnBack = (ImageButton)mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToolBarText.setText(getArguments().getInt("key_item_title_resid"));

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AssetManager assetManager = getActivity().getAssets();
        StringBuilder builder = new StringBuilder();

        BufferedReader bufferedReader = null;
        try {
            // No charset is passed to InputStreamReader, so the asset is decoded with the platform
            // default charset.
            bufferedReader = new BufferedReader(
                    new InputStreamReader(assetManager.open("LICENSE.txt")));
            String tempStr;
            while ((tempStr = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so each line gets "\n" back and the result also
                // ends with a newline. For example, the two lines "a" and "b" become "a\nb\n".
                builder.append(tempStr);
                builder.append("\n");
            }
        } catch (IOException e) {
            // On a read failure the error is logged and whatever was read before it is still
            // shown. That is an empty string if opening the asset failed.
            Log.e(TAG, "Read LICENSE from assets failed", e);
        } finally {
            // The reader is null when assetManager.open threw, since it is never constructed then.
            // Failures while closing are ignored because the text is already collected.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        TextView textView = (TextView) mRootView.findViewById(R.id.copyright);
        textView.setText(builder.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
