/*
 * Lets the user pick a new profile avatar, either one of the default images loaded through
 * UpdateHelper or their own photo from the camera or gallery. onActivityCreated wires the toolbar,
 * the camera and gallery buttons and a three-column grid. initContent fills mDefaultImageUrls, the
 * same list object the adapter holds, so the load callback only appends and notifies. Tapping a
 * cell records the holder and its URL, and Save writes that URL to the user's identity. Camera and
 * gallery results arrive in onFragmentResult and go to CropActivity; the crop result starts an
 * upload whose download URL becomes the avatar.
 */
package me.selledex.fragments.setting;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.cropper.CropActivity;
import me.selledex.cropper.ImageCropper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.FileInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageLoader;
import me.selledex.util.PermissionHelper;
import me.selledex.util.SharedPrefs;

public class ProfileEditFragment extends BaseFragment {

    public static final String TAG = "ProfileEditFragment";

    /**
     * The arguments are stored as passed; nothing in this fragment reads them.
     */
    public static ProfileEditFragment newInstance(Bundle arguments) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private View mRootView;
    private TextView mToolBarText;
    private ImageButton mBtnBack;
    private ImageButton mBtnSave;

    /**
     * Default avatar URLs. initContent gives this same list object to the adapter, so URLs
     * appended here show after notifyDataSetChanged without another setData call.
     */
    private List<String> mDefaultImageUrls = new ArrayList<>();
    /**
     * Passed to CommonUtil.takePhoto and read back in onFragmentResult. An empty value there means
     * there is no photo path to process.
     */
    private AtomicReference<String> mCameraShot = new AtomicReference<>(null);
    private AvatarAdapter mAdapter;
    private RecyclerView mList;
    /**
     * The cell currently marked as chosen, or null until the first tap. Save changes the avatar
     * only while this is set.
     */
    private AvatarHolder mAvatarSelected;
    /**
     * The URL captured at tap time, kept apart from the holder. RecyclerView may later rebind a
     * recycled holder to another URL.
     */
    private String mAvatarUrlSelected;
    private TextView mBtnCamera;
    private TextView mBtnPhotos;

    @Override
    public int getTabId() {
        // The hash of the constant TAG serves as the id, so every instance reports the same value.
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_profile_edit, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView) mRootView.findViewById(R.id.toolbar_text_left);
        mToolBarText.setVisibility(View.VISIBLE);
        mList = (RecyclerView) mRootView.findViewById(R.id.list);

        mBtnBack = (ImageButton) mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);

        mBtnSave = (ImageButton) mRootView.findViewById(R.id.toolbar_button_right);
        mBtnSave.setVisibility(View.VISIBLE);

        mBtnCamera = (TextView) mRootView.findViewById(R.id.btn_camera);
        mBtnPhotos = (TextView) mRootView.findViewById(R.id.btn_photos);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToolBarText.setText(R.string.edit_content);
        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });
        mBtnSave.setImageResource(R.drawable.icon_done);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save applies only a tapped default avatar. A custom photo is applied separately,
                // once cropping returns.
                onApplyDefaultUserAvatar();
            }
        });

        mBtnCamera.setText(R.string.user_attribute_avatar_camera);
        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCameraShot is handed over so the photo path can be read when the result comes
                // back.
                CommonUtil.takePhoto(ProfileEditFragment.this, mCameraShot);
            }
        });
        mBtnPhotos.setText(R.string.user_attribute_avatar_photos);
        mBtnPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.pickImageFromGallery(ProfileEditFragment.this);
            }
        });

        mAdapter = new AvatarAdapter();
        // Only one avatar stays marked at a time. The holder is remembered along with the URL it
        // showed when clicked, and Save uses that URL.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(AvatarHolder holder) {
                if (null != mAvatarSelected) {
                    mAvatarSelected.setSelected(false);
                }
                holder.setSelected(true);
                mAvatarSelected = holder;
                mAvatarUrlSelected = holder.getData();
            }
        });
        // Three columns, matching the width / 3 cell size that initContent computes.
        mList.setLayoutManager(new GridLayoutManager(mContext, 3));
        mList.setAdapter(mAdapter);
        initContent();
    }

    private void initContent() {
        // The URLs arrive through a callback. On error nothing is added and the grid stays empty.
        UpdateHelper.getInstance().loadAvatarImageUrls(new Interface.Callback<List<String>>() {
            @Override
            public void onGetResult(List<String> urls) {
                for (String url : urls) {
                    mDefaultImageUrls.add(url);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetError(int errorType) {
                // do nothing
            }
        });

        // Each cell is a square one third of the screen width. For example, 1080 px gives 360 px
        // cells, and integer division drops any remainder, so 1081 px also gives 360.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dimension = metrics.widthPixels / 3;
        // This runs right after the load is started, not inside its callback. Because the list
        // object is shared, later appends still reach the adapter.
        mAdapter.setData(mDefaultImageUrls, dimension);

        // When Google Play services are unavailable, a long Snackbar warns the user, and its
        // action opens the Play Store page for the services.
        if (!CommonUtil.isGooglePlayServicesAvailable()) {
            Snackbar.make(mRootView, R.string.system_error_google_play_services_outdated, Snackbar.LENGTH_LONG)
                    .setActionTextColor(mContext.getResources().getColor(R.color.white))
                    .setAction(R.string.system_error_google_play_services_outdated_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtil.openGmsInPlayStore(mRootView.getContext());
                        }
                    }).show();
        }
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK is reported as not handled by returning false.
        if (Activity.RESULT_OK != resultCode) {
            return false;
        }

        switch (requestCode) {
            // Reads the path stored for the camera shot. An empty path stops here but still counts
            // as handled.
            case 1025:
                String photoPath = mCameraShot.get();
                if (TextUtils.isEmpty(photoPath)) {
                    return true;
                }

                // notify system the new file, and trigger the cropping UX
                File photoFile = new File(photoPath);
                Uri contentUri = Uri.fromFile(photoFile);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(contentUri);
                this.getContext().sendBroadcast(intent);

                Intent i = new Intent(this.getActivity(), CropActivity.class);
                // CropActivity gets the file path through this extra. Starting it with 1027 sends
                // the crop result to the 1027 case below once it is passed back here.
                i.putExtra("extra_photo_path", contentUri.getPath());
                this.getActivity().startActivityForResult(i, 1027);
                break;
            // This branch reads a content Uri from the result data. ImageCropper resolves it to a
            // file path, and if no path comes back the pick is dropped without a message.
            case 1026:
                if (null == data || data.getData() == null) {
                    return true;
                }

                Uri picUri = data.getData();
                String filePath = ImageCropper.getPath(getActivity(), picUri);
                if (filePath != null) {
                    Intent intent1 = new Intent(getActivity(), CropActivity.class);
                    intent1.putExtra("extra_photo_path", filePath);
                    getActivity().startActivityForResult(intent1, 1027);
                }
                break;
            case 1027:
                // Cropping has finished, so the custom avatar is uploaded and applied.
                onApplyCustomUserAvatar();
                break;
        }
        // Every OK result is reported as handled, including request codes not listed above.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant of the storage read permission the gallery pick runs again.
        if (PermissionHelper.REQUEST_READ_EXTERNAL == requestCode) {
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 1)) {
                CommonUtil.pickImageFromGallery(ProfileEditFragment.this);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.user_permission_storage_request)
                        .setMessage(R.string.user_permission_storage_request_desc)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // do nothing
                            }
                        })
                        .setPositiveButton(R.string.confirm_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                // Opens this app's details screen in system settings, using a
                                // package: Uri built from the app's own package name.
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .create().show();
            }
        } else if (PermissionHelper.REQUEST_CAMERA == requestCode) {
            // On grant of the camera permission the photo is taken again.
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 2)) {
                CommonUtil.takePhoto(ProfileEditFragment.this, mCameraShot);
            } else {
                boolean shouldRequestCamera = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                boolean shouldRequestStorage = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The settings dialog shows unless the system would show a rationale for both
                // camera and storage write. For example, a camera rationale of true with a storage
                // rationale of false still shows it.
                if (!(shouldRequestCamera && shouldRequestStorage)) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_permission_camera_request)
                            .setMessage(R.string.user_permission_camera_request_desc)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // do nothing
                                }
                            })
                            .setPositiveButton(R.string.confirm_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .create().show();
                }
            }
        }
    }

    private void onApplyDefaultUserAvatar() {
        // With no cell tapped, the fragment closes without changing the avatar.
        if (null != mAvatarSelected) {
            // Only the avatar URL is set on the new UserIdentity, and no callback is given, so the
            // fragment closes at once without waiting for the write.
            FirebaseController.getInstance().updateUserIdentity(
                    SharedPrefs.getUserId(App.getAppContext()),
                    new UserIdentity().setAvatarImageUrl(mAvatarUrlSelected),
                    null);
        }
        closeFragment(TAG);
    }

    private void onApplyCustomUserAvatar() {
        // Shows the loading popup. onUploadComplete hides it again after both success and error.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.SystemLoadingPopupAction.getIntent(true));
        // Uploads the file returned by CommonUtil.getSharableAvatarFile. On success its download
        // URL is written as the user's avatar.
        FirebaseController.getInstance().uploadAvatar(mContext, CommonUtil.getSharableAvatarFile(), new Interface.Callback<FileInfo>() {
            @Override
            public void onGetResult(FileInfo data) {
                FirebaseController.getInstance().updateUserIdentity(
                        SharedPrefs.getUserId(App.getAppContext()),
                        new UserIdentity().setAvatarImageUrl(data.getDownloadUrl()),
                        null);
                onUploadComplete();
            }

            @Override
            public void onGetError(int errorType) {
                onUploadComplete();
            }

            private void onUploadComplete() {
                // Hiding the popup and closing the fragment wait 300 ms after the upload result,
                // on the root view's handler.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.SystemLoadingPopupAction.getIntent(false));
                        closeFragment(TAG);
                    }
                }, 300 /* in milliseconds */);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClicked(AvatarHolder holder);
    }

    /**
     * Static, so it holds no reference to the fragment; clicks reach the fragment only through the
     * listener passed in.
     */
    static class AvatarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageLoader mImageLoader;
        private OnItemClickListener mClickListener;
        private String mData;
        private ImageView mImage;
        private ImageButton mSelector;

        public AvatarHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.item_image);
            mSelector = (ImageButton) itemView.findViewById(R.id.item_selector);
            mImageLoader = new ImageLoader(itemView.getContext());
            mClickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        /**
         * mData keeps the URL so the click handler can read what this holder currently shows.
         */
        public void bindData(String data) {
            mData = data;
            mImageLoader.loadStringRaw(data, R.mipmap.roo01, mImage);
        }

        public String getData() {
            return mData;
        }

        /**
         * Selection is shown only by the selector button's visibility. The holder itself keeps no
         * selected flag.
         */
        public void setSelected(boolean actived) {
            if (actived) {
                mSelector.setVisibility(View.VISIBLE);
            } else {
                mSelector.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (null != mClickListener) {
                mClickListener.onItemClicked(AvatarHolder.this);
            }
        }
    }

    /**
     * Not static, because onCreateViewHolder calls the fragment's getLayoutInflater.
     */
    class AvatarAdapter extends RecyclerView.Adapter<AvatarHolder> {

        private List<String> mData = new ArrayList<>();
        private OnItemClickListener mClickListener;
        private int mDimension;

        public AvatarAdapter() {

        }

        /**
         * Keeps the given list by reference, not as a copy, so appends made later by initContent
         * show up here.
         */
        public void setData(List<String> data, int dimension) {
            mData = data;
            mDimension = dimension;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater(null).inflate(R.layout.view_profile_edit_avatar_item, parent, false);
            // Every cell is forced to the square size given to setData, overriding the layout's
            // own width and height.
            view.getLayoutParams().width = mDimension;
            view.getLayoutParams().height = mDimension;
            // The listener is read when each holder is created, so it must be set before the first
            // holders exist. onActivityCreated does this before setAdapter.
            return new AvatarHolder(view, mClickListener);
        }

        @Override
        public void onBindViewHolder(AvatarHolder holder, int position) {
            holder.bindData(mData.get(position));
        }
    }
}
