/*
 * Drives the lobby's profile tab against a stub game server. Before each test it writes an
 * identity with a name, gender, birthday, school and per-field change counters, plus a referral
 * code. It then opens the profile and waits until the list has seven rows and the code is shown.
 * Tests edit rows in place or through popups, then check the stub server's last update_profile or
 * referral_code request, the adapter's change counts, and the identity read back through a
 * Firebase user listener. The avatar tests feed gallery and camera results into the activity
 * shadow and follow the crop screen.
 */
package me.selledex.screens;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.FirebaseController;
import me.selledex.cropper.CropActivity;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.firebase.store.IdentityPrivate;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.maintab.ProfileFragment;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.HostScreens;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.ProfileAttributeAdapter;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.waitFor;
import static me.selledex.support.LobbyScreens.dialog;
import static me.selledex.support.LobbyScreens.editText;
import static me.selledex.support.LobbyScreens.find;
import static me.selledex.support.LobbyScreens.lobby;
import static me.selledex.support.LobbyScreens.row;
import static me.selledex.support.LobbyScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * A random account for each test instance, so identity and referral data never collide with
     * other tests.
     */
    private final String account = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();
    /**
     * Set by openProfile before each test; every helper and test below reaches the profile through
     * these fields.
     */
    private MainActivity activity;
    private ProfileFragment profile;
    private RecyclerView rows;

    @Before
    public void openProfile() throws Exception {
        // Written as the game's server would.
        Identity.getInstance().updateIdentity(account, new UserIdentity().setIdentityID(account)
                .setDisplayName("Ann").setStatus("hello").setGender(2).setBirthday("1990.5.17")
                .setEducation(new UserIdentity.UserEducation().setSchool("North High"))
                .setMetadata(new UserIdentity.UserMetadata().setNameChangedTimes(2).setGenderChangedTimes(1).setBirthdayChangedTimes(1)), null);
        // The referral code goes under the private identity path, apart from the public identity
        // written above.
        FirebaseTestSupport.im(FirebaseHelper.buildPath(IdentityPrivate.getInstance(), account, "ReferralCode")).setValue("REF42");

        activity = lobby(account);
        // The profile tab is reached by clicking the view that shows the main tab's profile label.
        click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.main_tab_profile);
        profile = find(activity, ProfileFragment.class);
        rows = (RecyclerView) profile.getView().findViewById(R.id.list);
        // Seven rows plus the shown referral code mean that both the identity and the private code
        // have loaded; the tests address rows by index from this layout.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7
                        && "REF42".equals(text(R.id.share_referral_code));
            }
        });
    }


    /**
     * Reads a TextView inside the profile by id; it throws if the view is missing or is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    /**
     * Keeps the first snapshot the user listener delivers in a one-element array, which the
     * anonymous listener can write to, and polls until it is set.
     */
    private UserIdentity stored() throws Exception {
        final UserIdentity[] stored = {null};
        FirebaseController.getInstance().addUserListener(account, new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { stored[0] = snapshot.getValue(UserIdentity.class); }
            public void onCancelled(DatabaseError error) { }
        });
        until(new Callable<Boolean>() {
            public Boolean call() { return stored[0] != null; }
        });
        return stored[0];
    }

    /**
     * Counts every request the stub server received at exactly this path, where last returns only
     * the newest one.
     */
    private int count(String path) {
        int count = 0;
        for (GameServer.Received received : backend.server.received()) {
            count += received.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    /** Types the word that the popup's field asks for, as its hint shows it, and confirms. */
    private void confirmPopup(String tag) throws Exception {
        // Copying the hint into the field supplies the confirmation word the popup asks for.
        waitFor(activity, tag);
        View popup = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        editText(popup).setText(editText(popup).getHint());
        popup.findViewById(R.id.input_action).performClick();
    }

    // The profile shows the identity and referral code; a name edited in place is sent when
    // the toolbar confirms it, stays and uses up a change, and the school row is hidden.
    @Test
    public void showEditConfirmAndHide() throws Exception {
        // The name comes from the identity seeded in openProfile.
        assertEquals("Ann", text(R.id.txt_user_name));

        // Row 1 is the name row, seeded with two name changes.
        RecyclerView.ViewHolder name = row(rows, 1);
        name.itemView.performClick();
        editText(name.itemView).setText("Bob");
        // Idles the main looper so the text change is handled before the toolbar's confirm is
        // clicked.
        ShadowLooper.idleMainLooper();
        click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.confirm);
        until(new Callable<Boolean>() {
            public Boolean call() { return "Bob".equals(text(R.id.txt_user_name)); }
        });
        assertEquals("Bob", backend.server.last("firebase/v2/update_profile").json.get("displayName").getAsString());
        // Only the name changed: the school is not sent (cleared) with it.
        assertEquals(1, count("firebase/v2/update_profile"));
        // The rename used up one of the two changes left.
        until(new Callable<Boolean>() {
            // nameChangedTimes was seeded as 2, so one rename leaves a count of 1.
            public Boolean call() { return ((ProfileAttributeAdapter) rows.getAdapter()).getItem(1).getChangeCount() == 1; }
        });

        // Clicking row 5's icon hides the school; the stored identity's hidden list should then
        // hold only school.
        row(rows, 5).itemView.findViewById(R.id.icon).performClick();
        assertEquals(Arrays.asList("school"), stored().getHidden());

        // The school may change now; once changed, it is locked until the next update time.
        until(new Callable<Boolean>() {
            public Boolean call() { return SharedPrefs.getNextSchoolUpdateTime(activity) >= 0; }
        });
        RecyclerView.ViewHolder school = row(rows, 5);
        school.itemView.performClick();
        editText(school.itemView).setText("South High");
        ShadowLooper.idleMainLooper();
        click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.confirm);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the dialog's negative button, a ThemeActivateFragment is expected; the school that
        // was sent is checked once it shows.
        waitFor(activity, "ThemeActivateFragment");
        assertEquals("South High", backend.server.last("firebase/v2/update_profile").json.get("school").getAsString());
        activity.onBackPressed();
        waitFor(activity, MainTabFragment.TAG);
        // With the school now changed, its row shows the next-update warning dialog instead of an
        // editor; the message text is asserted.
        row(rows, 5).itemView.performClick();
        assertEquals(activity.getString(R.string.user_attribute_edit_school_next_update_warning_desc),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    // A confirmed gender change and a birthday picked in the date dialog and confirmed are
    // both sent to the backend.server; each one's one change is then used up.
    @Test
    public void genderAndBirthday() throws Exception {
        // Row 3 is the gender row, seeded with gender 2 and one change.
        row(rows, 3).itemView.performClick();
        confirmPopup("EditGenderFragment");
        until(new Callable<Boolean>() {
            public Boolean call() { return backend.server.last("firebase/v2/update_profile") != null; }
        });
        // Confirming the popup sends gender 1, which differs from the seeded 2.
        assertEquals(1, backend.server.last("firebase/v2/update_profile").json.get("gender").getAsInt());
        // That was the last gender change: the row opens no popup any more.
        until(new Callable<Boolean>() {
            // hasChangeCount turning false is what should stop the row from opening a popup.
            public Boolean call() { return !((ProfileAttributeAdapter) rows.getAdapter()).getItem(3).hasChangeCount(); }
        });
        row(rows, 3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The main tab still being on top shows that the click opened nothing.
        assertEquals(MainTabFragment.TAG, HostScreens.top(activity));

        // Row 4 is the birthday row; its edit passes through UserAttributeFragment, then a
        // DatePickerDialog, then the EditDobFragment confirmation.
        row(rows, 4).itemView.performClick();
        waitFor(activity, "UserAttributeFragment");
        click(activity.getSupportFragmentManager().findFragmentByTag("UserAttributeFragment").getView(), R.string.edit_content);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so the month passed here as 0 is expected as 1 in the
        // dotted string asserted below.
        picker.updateDate(1991, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmPopup("EditDobFragment");
        until(new Callable<Boolean>() {
            public Boolean call() { return backend.server.last("firebase/v2/update_profile").json.has("birthday"); }
        });
        assertEquals("1991.1.2", backend.server.last("firebase/v2/update_profile").json.get("birthday").getAsString());
        // The birthday's one change is used up too: back on the profile, its row opens no editor.
        waitFor(activity, MainTabFragment.TAG);
        until(new Callable<Boolean>() {
            public Boolean call() { return !((ProfileAttributeAdapter) rows.getAdapter()).getItem(4).hasChangeCount(); }
        });
        row(rows, 4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainTabFragment.TAG, HostScreens.top(activity));
        // Seeded as 1, the stored birthday counter is expected to read 0 after this one change.
        assertEquals(0, stored().getMetadata().getBirthdayChangedTimes());
    }

    // A friend's referral code entered from the profile is sent for the account; the
    // referred account loses the referral row.
    @Test
    public void referralCode() throws Exception {
        // Row 6 is the referral row, present only while the account has not been referred.
        row(rows, 6).itemView.performClick();
        waitFor(activity, "InputReferralFragment2");
        View popup = activity.getSupportFragmentManager().findFragmentByTag("InputReferralFragment2").getView();
        editText(popup).setText("FRIEND7");
        popup.findViewById(R.id.input_action).performClick();
        until(new Callable<Boolean>() {
            // The server's answer is shown in an AlertDialog; the sent code is checked once that
            // dialog is showing.
            public Boolean call() { return dialog() instanceof AlertDialog && dialog().isShowing(); }
        });
        assertEquals("FRIEND7", backend.server.last("firebase/v2/referral_code").params.get("referral_code"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity, MainTabFragment.TAG);

        // The server marks the account referred, and the profile drops its referral row.
        until(new Callable<Boolean>() {
            // The seven rows drop to six once the referral row is removed.
            public Boolean call() { return rows.getAdapter().getItemCount() == 6; }
        });
    }

    // A default avatar picked in the grid is saved; a gallery photo goes through the crop
    // screen and is uploaded as the new avatar.
    @Test
    public void avatarFromGridAndGallery() throws Exception {
        // Two default avatar URLs are seeded, so the grid should hold two items and row 1 is the
        // second one.
        FirebaseTestSupport.v1(FirebaseHelper.buildPath(UpdateHelper.getInstance(), "AvatarImageUrl"))
                .setValue(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"));
        profile.getView().findViewById(R.id.edit_avatar).performClick();
        waitFor(activity, "ProfileEditFragment");
        View edit = activity.getSupportFragmentManager().findFragmentByTag("ProfileEditFragment").getView();
        final RecyclerView grid = (RecyclerView) edit.findViewById(R.id.list);
        until(new Callable<Boolean>() {
            public Boolean call() { return grid.getAdapter().getItemCount() == 2; }
        });
        row(grid, 1).itemView.performClick();
        // The toolbar's right button saves the picked avatar.
        edit.findViewById(R.id.toolbar_button_right).performClick();
        waitFor(activity, MainTabFragment.TAG);
        assertEquals("http://127.0.0.1:1/b.png", stored().getAvatarImageUrl());

        profile.getView().findViewById(R.id.edit_avatar).performClick();
        waitFor(activity, "ProfileEditFragment");
        // Storage permission is granted before tapping photos, so the gallery intent is started
        // rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.getSupportFragmentManager().findFragmentByTag("ProfileEditFragment").getView().findViewById(R.id.btn_photos).performClick();
        ShadowActivity host = shadowOf(activity);
        // The gallery launch is recorded on the activity shadow; the same intent is passed back to
        // deliver the result.
        Intent gallery = host.getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 300 by 200 PNG is written, so the crop step has an image it can decode.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        host.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Robolectric does not launch the crop activity, so it is built from the recorded intent
        // and its result code is handed back to the host by hand.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        HostScreens.click(cropper.getWindow().getDecorView(), R.string.confirm);
        host.receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        waitFor(activity, MainTabFragment.TAG);
        until(new Callable<Boolean>() {
            // An uploaded avatar's URL no longer starts with the seeded default prefix; stored()
            // reads the identity again on each poll.
            public Boolean call() throws Exception { return !stored().getAvatarImageUrl().startsWith("http://127.0.0.1:1/"); }
        });
    }

    // A camera shot, written by the camera app where the screen asked, goes to the crop screen.
    @Test
    public void avatarFromCamera() throws Exception {
        // Camera and write-storage permissions are granted first, so the capture intent is started
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        // Registers a camera activity for the capture action, so the intent resolves to something
        // that can handle it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        profile.getView().findViewById(R.id.edit_avatar).performClick();
        waitFor(activity, "ProfileEditFragment");
        activity.getSupportFragmentManager().findFragmentByTag("ProfileEditFragment").getView().findViewById(R.id.btn_camera).performClick();
        ShadowActivity host = shadowOf(activity);
        Intent shoot = host.getNextStartedActivityForResult().intent;
        // The camera app writes the shot where the provider's Uri points: the cache's Selledex folder.
        Uri shot = shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The Uri's last path segment names the file; it is written under the cache's Selledex
        // folder, where the comment above says the provider's Uri points.
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "Selledex/" + shot.getLastPathSegment()));
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The camera result carries no data intent; the app has to read the file it named in
        // EXTRA_OUTPUT.
        host.receiveResult(shoot, Activity.RESULT_OK, null);
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // A width of 300 matches the bitmap written above, so the crop screen was handed the
        // captured shot.
        assertEquals(300, android.graphics.BitmapFactory.decodeFile(crop.getStringExtra("extra_photo_path")).getWidth());
    }
}
