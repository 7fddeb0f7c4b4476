/*
 * Static Android helpers shared across screens: number and time formatting, string comparison,
 * launching image pickers, the camera, share sheets, email and custom tabs, status-bar sizing, and
 * an icon flip animation. Camera and share flows write into a "Selledex" folder under the app
 * cache and hand the file to other apps through the "me.selledex.provider" FileProvider. Link
 * previews are scraped from a page's head metadata with Jsoup. The class also holds static state:
 * a shared DecimalFormat, a list of share-target package names filled in a static initializer, and
 * a lazily loaded install id.
 */
package me.selledex.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esafirm.imagepicker.features.ImagePicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.PushTokenInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommonUtil {

    /**
     * Keeps at most six fraction digits and drops trailing zeros. formatNumber sets the rounding
     * mode on every call.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.######");
    /**
     * Package names whose installed icons loadShareAppIcons collects. The list is public and
     * mutable.
     */
    public static List<String> shareTargetPackages = new ArrayList<>();
    private static String uniqueId = null;

    static {
        shareTargetPackages.add("jp.naver.line.android");
        shareTargetPackages.add("com.facebook.orca");
        shareTargetPackages.add("com.whatsapp");
    }

    /**
     * CEILING rounds toward positive infinity at the sixth decimal. For example, 1.2345671 gives
     * "1.234568", -1.2345679 gives "-1.234567", and 2.0 gives "2".
     */
    public static String formatNumber(double number) {
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        return decimalFormat.format(number);
    }

    public static double nowSeconds() {
        // Epoch time in fractional seconds: 1500 ms becomes 1.5.
        return System.currentTimeMillis() / (double) 1000;
    }

    public static double futureSeconds(int delta) {
        // delta is in milliseconds and is added before the division, so delta 2000 yields a value
        // two seconds ahead.
        return (System.currentTimeMillis() + delta) / (double) 1000;
    }

    public static double serverTimeSeconds(int delta) {
        Context applicationContext = App.getInstance().getApplicationContext();
        // The stored offset is added directly to the seconds value from futureSeconds, so it must
        // be expressed in seconds.
        double timeDiff = SharedPrefs.getStDiff(applicationContext);
        timeDiff = futureSeconds(delta) + timeDiff;
        return timeDiff;
    }

    public static boolean isLessThan(String leftValue, String rightValue) {
        // A null on either side is treated as the empty string, which sorts before everything
        // else. isLessThan(null, "a") is true; isLessThan("b", null) is false. The comparison is
        // by UTF-16 code unit, so "B" is less than "a".
        String left = leftValue == null ? "" : leftValue;
        String right = rightValue == null ? "" : rightValue;
        int result = left.compareTo(right);
        if (result < 0) {
            return true;
        }
        return false;
    }

    public static boolean isLessOrEqual(String leftValue, String rightValue) {
        // Only the left side is normalized. rightValue must be non-null, because compareTo(null)
        // throws NullPointerException.
        String left = leftValue == null ? "" : leftValue;

        if (left.compareTo(rightValue) <= 0) {
            return true;
        }

        return false;
    }

    public static void openChromeTab(Context context, String url) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // set toolbar color and/or setting custom actions before invoking build()
        // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent and use it to open the desired URL
        int color = 0;
        try {
            // If the accent colour is missing, the toolbar colour stays 0 and the miss is only
            // logged.
            color = ResourcesCompat.getColor(context.getResources(), R.color.bkg_default_accent, null);
        } catch (Resources.NotFoundException ex) {
            Logger.debug("firebase.CommonUtil", "onHandleUrlClicked", ex.getMessage());
        }
        builder.setToolbarColor(color);
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_back));
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static void pickImageFromGallery(Fragment fragment) {
        // If the permission check fails, the method returns without launching anything.
        boolean validated = PermissionHelper.validateReadExternalPermission(fragment.getActivity());
        if (!validated) {
            return;
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // The intent is started from the host activity, so the result with request code 1026
        // arrives in the activity's onActivityResult rather than the fragment's.
        fragment.getActivity().startActivityForResult(photoPickerIntent, 1026);
    }

    public static void pickImageWithPicker(Fragment fragment) {
        boolean validated = PermissionHelper.validateReadExternalPermission(fragment.getActivity());
        if (!validated) {
            return;
        }
        // Single-image picker in folder mode, with library logging turned off.
        ImagePicker imagePicker = ImagePicker.create(fragment)
                .folderMode(true)
                .toolbarFolderTitle(fragment.getString(R.string.pick_photo_folder))
                .toolbarImageTitle(fragment.getString(R.string.pick_photo_image))
                .single()
                .enableLog(false);


        imagePicker.start();
    }

    public static void takePhoto(final Fragment fragment, AtomicReference<String> newPhotoPath) {
        boolean validated = PermissionHelper.validateCameraPermission(fragment.getActivity());
        if (!validated) {
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The caller's newPhotoPath receives the target file's absolute path before the camera
        // starts. The caller reads it when result 1025 comes back, because the camera writes to
        // EXTRA_OUTPUT and returns no image data.
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With no app able to handle ACTION_IMAGE_CAPTURE, only a "No camera" toast is shown.
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                // createImageFile catches its own exceptions and signals failure by returning
                // null, which the branch below handles.
                imageFile = CommonUtil.createImageFile(newPhotoPath, null);
            } catch (Exception ex) {
                Logger.trace("firebase.CommonUtil", "takePhoto", ex);
            }

            // Continue only if the File was successfully created
            if (imageFile != null) {
                Logger.trace("firebase.CommonUtil", "takePhoto", imageFile.toString());
                // The authority must match the FileProvider declared in the manifest, and the
                // cache "Selledex" folder must be one of its shared paths, or this throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(fragment.getContext(), "me.selledex.provider", imageFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1025 is delivered to the activity's onActivityResult.
                fragment.getActivity().startActivityForResult(takePictureIntent, 1025);
            } else {
                Toast.makeText(fragment.getContext(), "fail to create photo file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.getContext(), "No camera", Toast.LENGTH_SHORT).show();
        }
    }

    public static File getSharableImageFile() {
        File imageFile = null;
        try {
            // Builds a path only and does not create the file. The name carries a
            // "yyyyMMdd_HHmmss" timestamp prefix, so two calls in the same second give the same
            // path. Any exception yields null.
            File photo = new File(App.getInstance().getCacheDir(), "Selledex");
            if (!photo.exists()) {
                photo.mkdir();
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + "selledex_sharable.jpg";
            imageFile = new File(photo.getPath() + File.separator + imageFileName);
        } catch (Exception ex) {
        }
        return imageFile;
    }

    public static File getSharableAvatarFile() {
        File imageFile = null;
        try {
            File photo = new File(App.getInstance().getCacheDir(), "Selledex");
            if (!photo.exists()) {
                photo.mkdir();
            }
            // The fixed name means every call returns the same path, so each write replaces the
            // previous avatar.
            String imageFileName = "selledex_sharable_avatar.jpg";
            imageFile = new File(photo.getPath() + File.separator + imageFileName);
        } catch (Exception ex) {
        }
        return imageFile;
    }

    /**
     * Builds a path in the cache "Selledex" folder and records its absolute path in newPhotoPath
     * as a side effect. The file itself is not created. An empty or null name becomes a
     * timestamped ".jpg" name. On any exception it returns null, and newPhotoPath is left unset if
     * the failure happens before the set.
     */
    private static File createImageFile(AtomicReference<String> newPhotoPath, String name) {
        File imageFile = null;
        try {
            File photo = new File(App.getInstance().getCacheDir(), "Selledex");
            if (!photo.exists()) {
                photo.mkdir();
            }

            //Create a media file name
            if(TextUtils.isEmpty(name)) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                name = timeStamp + ".jpg";
            }

            // Create the File where the photo should go
            imageFile = new File(photo.getPath() + File.separator + name);

            // Save a file: path for use with ACTION_IMAGE_CAPTURE intent
            newPhotoPath.set(imageFile.getAbsolutePath());
        } catch (Exception ex) {

        }
        return imageFile;
    }

    public static final String codePointToString(int codePoint) {
        // Code points outside the Basic Multilingual Plane become a surrogate pair: 0x1F600 yields
        // a two-char string. Character.toChars throws IllegalArgumentException for an invalid code
        // point.
        return new String(Character.toChars(codePoint));
    }

    public static void setupStatusBarView(final Context context, final View statusBarView, final int resId) {
        // Only runs on API 19 and above. The view must already have layout params, because its
        // height is written into them directly. A resId of 0 selects the default warm grey.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.getLayoutParams().height = getStatusBarHeight(context);

            if (resId != 0) {
                statusBarView.setBackgroundColor(statusBarView.getResources().getColor(resId));
            } else {
                statusBarView.setBackgroundColor(statusBarView.getResources().getColor(R.color.v1_warm_grey_light));
            }
        }
    }

    public static void applyStatusBarMargin(final Context context, View statusBarMarginView) {
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            // The cast requires the view's parent to be a FrameLayout; any other parent's params
            // throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBarMarginView.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(context), 0, 0);
        }
    }

    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework dimen is not found, and the app's own
        // status_bar_height dimen is used instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }

        return result;
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text doubles as the clip label.
        ClipData textToCopy = ClipData.newPlainText(content, content);
        clipboard.setPrimaryClip(textToCopy);

        Toast.makeText(context, R.string.user_action_copy, Toast.LENGTH_SHORT).show();
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package info cannot be read.
            versionCode = pInfo.versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    public static void syncPushToken(Context context, String token) {
        //sync version code & push token
        String userId = SharedPrefs.getUserId(context);
        // Without a stored user id, nothing is sent and the local token and flags stay unchanged.
        if(TextUtils.isEmpty(userId)) {
            Logger.trace("firebase.CommonUtil", "syncPushToken", "skip invalid user id...");
            return;
        }
        FirebaseController firebaseController = FirebaseController.getInstance();
        int verCode = CommonUtil.getVersionCode(context);
        // The local update-required flag is cleared and the token stored only after
        // updatePushToken has been called.
        firebaseController.updatePushToken(userId, new PushTokenInfo(token, verCode));

        //reset validation flags
        SharedPrefs.setPushTokenUpdateRequired(context, false);
        SharedPrefs.setPushToken(context, token);

        Logger.trace("firebase.CommonUtil", "syncPushToken", "new token update...");
    }

    public static void animateIconChange(final ImageButton actionBtn, final int iconResId) {
        // Two-phase flip. The button rotates edge-on (0 to 90 degrees about X) in 150 ms while
        // accelerating, the icon is swapped while it is invisible edge-on, and it then rotates
        // back in 150 ms while decelerating, so the whole change takes 300 ms.
        ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(actionBtn, "rotationX", 0.0F, 90.0F);
        animFadeOut.setDuration(150);
        animFadeOut.setInterpolator(new AccelerateInterpolator());
        animFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // An iconResId of 0 hides the button instead of setting an icon. The rotate-back
                // still runs, on a GONE view. Because Android calls onAnimationEnd after a cancel
                // as well, a cancelled flip still applies the change.
                if (iconResId == 0) {
                    if (View.GONE != actionBtn.getVisibility()) {
                        actionBtn.setVisibility(View.GONE);
                    }
                } else {
                    actionBtn.setImageResource(iconResId);
                    if (actionBtn.getVisibility() != View.VISIBLE) {
                        actionBtn.setVisibility(View.VISIBLE);
                    }
                }

                ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(actionBtn, "rotationX", 90.0F, 0.0F);
                animFadeIn.setDuration(150);
                animFadeIn.setInterpolator(new DecelerateInterpolator());
                animFadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animFadeOut.start();
    }

    public static boolean isLayerPath(String key) {
        // Matches the substring anywhere, so "a/layers/b" is true. A null key throws
        // NullPointerException.
        return key.contains("layer");
    }

    public static String getLastPathSegment(String key) {
        if (key == null) {
            return "";
        }

        // Takes everything after the last slash. "a/b/c" gives start 4 and returns "c". "a/b/"
        // gives start 4, which equals the length, so it returns "". "abc" has no slash, so start
        // is 0 and it returns "abc".
        int start = key.lastIndexOf("/") + 1;
        return key.length() > start ? key.substring(start) : "";
    }

    public static void shareText(Fragment fragment, String title, String events, String message) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // events becomes the subject and title becomes the chooser's heading.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, events);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        fragment.startActivity(Intent.createChooser(sharingIntent, title));
    }

    public static void shareImageFromUrl(final Fragment fragment, final String title, final String events, String url) {
        // Glide loads the bitmap asynchronously. Only onResourceReady is overridden, so a failed
        // load shows nothing.
        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
                        Logger.trace("firebase.CommonUtil", "shareImage", "onResourceReady");
                        // Always writes to the same cache name "selledex_sharable.jpg", so each
                        // share overwrites the previous image. If no stored file comes back, the
                        // share is skipped.
                        File temp = ImageHelper.storeImage(icon, CommonUtil.createImageFile(new AtomicReference<String>(), "selledex_sharable.jpg"), false);
                        if (temp != null) {
                            Logger.trace("firebase.CommonUtil", "shareImage", "share", temp.getAbsolutePath());
                            Uri photoURI = FileProvider.getUriForFile(fragment.getContext(), "me.selledex.provider", temp);
                            if (photoURI != null) {
                                try {
                                    Logger.trace("firebase.CommonUtil", "shareImage", "share", photoURI.toString());
                                    final Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, events);
                                    intent.setDataAndType(photoURI, "image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);

                                    // Failures to start the chooser are logged, not rethrown.
                                    fragment.startActivity(Intent.createChooser(intent, title));
                                } catch (Exception ex) {
                                    Logger.trace("firebase.CommonUtil", "shareImage", "share", ex);
                                }
                            }
                        }
                    }
                });
    }

    public static MessagePartInfo fetchLinkPreview(String webUrl) {

        MessagePartInfo ret = null;
        try {
            // Jsoup.get is a blocking network call with a 5000 ms timeout, so this must be called
            // off the main thread. Any exception, including network, parse or bad-URL errors, is
            // logged, and the method returns null.
            Document doc = Jsoup.connect(webUrl).userAgent("Mozilla").referrer("http://www.google.com").timeout(5000).get();
            Element head = doc.head();

            // Get OpenTag.
            String title = null;
            String subTitle = null;
            String imgUrl = null;
            String iconUrl = null;
            String siteName = null;

            //<meta property="og:title" content="" />
            Elements elems = head.select("meta[property=og:title]");
            // Elements.attr returns "" when no element matches, so the TextUtils.isEmpty checks
            // below are what trigger each fallback.
            if (elems != null) {
                title = elems.attr("content");
            } else {
                title = doc.title();
            }
            if (TextUtils.isEmpty(title)) {
                elems = head.select("meta[itemprop=name]");
                if (elems != null) {
                    title = elems.attr("content");
                }
            }
            if (!TextUtils.isEmpty(title)) {
                Logger.trace("firebase.CommonUtil", "onLinkText", "title", title.length());
            }


            //<meta property="og:description" content="" />
            elems = head.select("meta[property=og:description]");
            if (elems != null) {
                subTitle = elems.attr("content");
            }
            if (TextUtils.isEmpty(subTitle)) {
                elems = head.select("meta[name=description]");
                if (elems != null) {
                    subTitle = elems.attr("content");
                }
            }
            if (!TextUtils.isEmpty(subTitle)) {
                Logger.trace("firebase.CommonUtil", "onLinkText", "subTitle", subTitle.length());
            }

            //<meta property="og:image" content="" />
            elems = head.select("meta[property=og:image]");
            if (elems != null) {
                imgUrl = elems.attr("content");
            }
            if (TextUtils.isEmpty(imgUrl)) {
                elems = head.select("meta[itemprop=image]");
                if (elems != null) {
                    imgUrl = elems.attr("content");
                }
            }
            if (TextUtils.isEmpty(imgUrl)) {
                // When there is no image meta tag, a videoId inside a schema.org VideoObject is
                // turned into a thumbnail URL. For example, id "abc" yields
                // ".../vi/abc/hqdefault.jpg".
                elems = head.select("div[itemtype=http://schema.org/VideoObject] meta[itemprop=videoId]");
                Element videoElem = elems.first();
                if (videoElem != null) {
                    String videoId = videoElem.attr("content");
                    if (!TextUtils.isEmpty(videoId)) {
                        imgUrl = String.format("https://i.ytimg.com/vi/%s/hqdefault.jpg", videoId);
                    }
                }

            }

            Logger.trace("firebase.CommonUtil", "onLinkText", "img", imgUrl);

            // A preview is produced only when title, description and image are all non-empty. The
            // icon and site name below are optional and may be empty.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle) || TextUtils.isEmpty(imgUrl)) {
                return null;
            }

            elems = head.select("link[rel=shortcut icon]");
            if (elems != null) {
                // Only the href of an exact rel="shortcut icon" link is read.
                iconUrl = elems.attr("href");
            }
            Logger.trace("firebase.CommonUtil", "onLinkText", "ico", iconUrl);

            elems = head.select("meta[property=og:site_name]");
            if (elems != null) {
                siteName = elems.attr("content");
            }
            if (TextUtils.isEmpty(siteName)) {
                // Falls back to the itemprop=author meta when there is no og:site_name.
                elems = head.select("meta[itemprop=author]");
                if (elems != null) {
                    siteName = elems.attr("content");
                }
            }
            Logger.trace("firebase.CommonUtil", "onLinkText", "sitename", siteName);
            ret = MessageInfo.formatRichMediaLinkTypeMessagePart(title, subTitle, siteName, imgUrl, iconUrl, webUrl);

        } catch (Exception ex) {
            Logger.debug("firebase.CommonUtil", "onLinkText", ex);
        }

        return ret;
    }

    public static boolean isGooglePlayServicesAvailable() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();


        int result = googleAPI.isGooglePlayServicesAvailable(App.getInstance().getApplicationContext());
        // Only SUCCESS counts. Missing, disabled or out-of-date Play services all return false.
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }

        return false;
    }

    public static void openGmsInPlayStore(Context context) {

        try {
            // The market: scheme opens the store app. If no activity handles it, the web store
            // page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }

    public static void sendEmail(Activity activity, String emailAddress, String emailSubject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps, while the address
        // travels in EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        // If no email app is installed, or starting it throws, nothing visible happens.
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(emailIntent);
            } catch (Exception ex) {

            }
        }
    }

    public static boolean isGameOrTheme(Context context, ConversationListInfo convInfo) {
        // True only for a blocked user whose conversation type is "game" or "theme". Calling
        // equals on the literal keeps a null type from throwing.
        return SharedPrefs.isUserBlocked(context) && ("game".equals(convInfo.getType()) || "theme".equals(convInfo.getType()));
    }

    public static HashMap<String, Drawable> loadShareAppIcons() {

        Context ctx = App.getInstance().getApplicationContext();
        HashMap<String, Drawable> packages = new HashMap<>();
        PackageManager pm = ctx.getPackageManager();

        // Get list of picked packages
        for (int i = 0; shareTargetPackages.size() > i; ++i) {

            String packageName = shareTargetPackages.get(i);
            String appName = null;
            try {
                final ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appName = (String) pm.getApplicationLabel(ai);
                packages.put(packageName, ctx.getPackageManager().getApplicationIcon(packageName));
                Logger.trace("firebase.CommonUtil", "loadShareApplications", appName, packageName);

            } catch (Exception ex) {
                Logger.debug("firebase.CommonUtil", "loadShareApplications", "Unable to find icon for package '" + packageName + "': " + ex.getMessage());
            }
        }

        return packages;
    }

    /**
     * Synchronized so that concurrent first calls cannot generate two ids. After the first load,
     * the static cache is returned no matter which context is passed.
     */
    public synchronized static String getUniqueId(Context context) {

        if (uniqueId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueId == null) {
                // A random UUID is created once and written with commit, which is synchronous, so
                // the id is on disk before it is returned.
                uniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueId);
                editor.commit();
            }
        }
        return uniqueId;
    }

}
