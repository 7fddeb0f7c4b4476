/*
 * Each test writes its data through FirebaseTestSupport or the DatabaseController operations, then
 * calls idle() or awaitTrue so callbacks run before the assertions. Snapshots and callback results
 * are kept in lists and checked at the end, and the upload test reads the stored bytes back from
 * disk.
 */
package me.selledex.firebase;

import static me.selledex.support.FirebaseTestSupport.idle;
import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.read;
import static me.selledex.support.FirebaseTestSupport.signIn;
import static me.selledex.support.HttpResult.awaitTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.content.ErrorReporter;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.FileInfo;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.firebase.store.Identity;
import me.selledex.support.FirebaseTestSupport.Recorder;

/**
 * The rules the Firebase layer rests on: paths, the conversation list's filters and flags,
 * listener removal, and uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseRulesTest {

    @Test
    public void pathsJoinTheProviderChainAndSkipEmptySegments() {
        // Identity's root is SelledexIM/Identity. The segments u1, an empty string, null and
        // isBlocked then give u1/null/isBlocked: the empty segment is dropped and null is kept as
        // the text null.
        assertEquals("SelledexIM/Identity/u1/null/isBlocked",
                FirebaseHelper.buildPath(Identity.getInstance(), "u1", "", null, "isBlocked"));
        // With no segments, the result is just the provider's root path.
        assertEquals("SelledexV1/ErrorLog", FirebaseHelper.buildPath(ErrorReporter.getInstance()));
    }

    /** A type filter keeps one type, and entries closed or duplicated by the game list drop out. */
    @Test
    public void loadedConversationsAreFilteredByTypeAndFlags() {
        String me = signIn();
        for (String id : new String[]{"g1", "g2", "g3", "f1"}) {
            // The type comes from the ID's first letter: g1 to g3 are game and f1 is friend.
            im("SelledexIM/ConversationList/" + me + "/" + id).setValue(new ConversationListInfo().setIdentifier(id).setType(id.startsWith("g") ? "game" : "friend"));
        }
        // g2 is closed and g3 duplicated, so both must drop out, leaving g1 as the only game
        // entry.
        DatabaseController.getInstance().getDatabase().setClosed("g2", true);
        DatabaseController.getInstance().getDatabase().setDuplicate("g3", true);

        final List<String> loaded = new ArrayList<>();
        ConversationListApi.getInstance().loadConversations(me, "game", new Interface.Callback<List<ConversationListInfo>>() {
            @Override
            public void onGetResult(List<ConversationListInfo> result) {
                for (ConversationListInfo info : result) {
                    loaded.add(info.getIdentifier());
                }
            }

            @Override
            public void onGetError(int errorCode) {
            }
        });
        idle();
        assertEquals("[g1]", loaded.toString());
        // Closing g2 is stored in its entry as isInvalid true, which is read straight back from
        // the database.
        assertEquals(true, ConversationListInfo.fromSnapshot(read("SelledexIM/ConversationList/" + me + "/g2")).getIsInvalid());
    }

    /**
     * A listener on the filtered list hears each change once, not a write that changes nothing,
     * and nothing after it is removed through the plain reference.
     */
    @Test
    public void filteredListenersHearRealChangesUntilRemoved() {
        String me = signIn();
        im("SelledexIM/ConversationList/" + me + "/g1/type").setValue("game");
        Recorder recorder = new Recorder();
        DatabaseController.DatabaseOperations database = DatabaseController.getInstance().getDatabase();
        // The listener is attached before any change, so its first snapshot is the initial load,
        // and that counts as one of the two.
        database.syncGameAccess("game", recorder);
        idle();
        database.setProtocol("g1", "firebase");
        idle();
        // Writing firebase again changes nothing, and the friend entry falls outside the game
        // filter, so neither adds a snapshot. Two means the initial load plus the one real change.
        database.setProtocol("g1", "firebase");
        im("SelledexIM/ConversationList/" + me + "/f1/type").setValue("friend");
        idle();
        assertEquals(2, recorder.snapshots.size());
        assertEquals("firebase", ConversationListInfo.fromSnapshot(recorder.last().getChildren().iterator().next()).getProtocol());

        // The recorder is removed through the same operations object that attached it, and the
        // mqtt write after that must leave the count at two.
        database.removeListener(recorder);
        database.setProtocol("g1", "mqtt");
        idle();
        assertEquals(2, recorder.snapshots.size());
    }

    @Test
    public void uploadedAvatarIsReadableAtItsDownloadUrl() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        // Three known bytes let the test compare the stored file exactly.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        final List<FileInfo> uploaded = new ArrayList<>();
        FirebaseController.getInstance().uploadAvatar(App.getInstance(), picture, new Interface.Callback<FileInfo>() {
            @Override
            public void onGetResult(FileInfo info) {
                uploaded.add(info);
            }

            @Override
            public void onGetError(int errorCode) {
            }
        });
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !uploaded.isEmpty();
            }
        });
        // The download URL's path points at a file on this machine, so the uploaded bytes are read
        // straight from it.
        Uri url = Uri.parse(uploaded.get(0).getDownloadUrl());
        assertTrue(url.getPath().contains("user_avatar"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(url.getPath()).toPath()));
    }
}
