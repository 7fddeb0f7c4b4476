/*
 * putFile is chained to getDownloadUrl on the same reference, which runs only after the upload
 * succeeds. One success listener and one failure listener therefore cover both steps. The result
 * pairs the storage path and a MIME type guessed from the file name with the download URL.
 */
package me.selledex.firebase;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.net.URLConnection;

import me.selledex.firebase.model.FileInfo;
import me.selledex.util.Logger;

/**
 * Uploads files to Firebase Storage and answers with their download URL.
 */
public class FileUploader {
    /**
     * Created eagerly; it holds no state.
     */
    private static FileUploader instance = new FileUploader();

    public static FileUploader getInstance() {
        return instance;
    }

    private FileUploader() {
    }

    /**
     * The file goes under folder with a time-stamped name, so uploads never overwrite each other.
     * The callback runs on the main thread, with onGetError(0) when the upload fails.
     */
    public void upload(Context context, File file, String folder, final Interface.Callback<FileInfo> callback) {
        // Example: folder "photos" and file "a.jpg" give photos/<current millis>_a.jpg.
        final String path = folder + "/" + System.currentTimeMillis() + "_" + file.getName();
        // Goes by the extension and returns null for one it does not know. FileInfo then gets a
        // null type.
        final String mime = URLConnection.guessContentTypeFromName(file.getName());
        final StorageReference ref = FirebaseStorage.getInstance().getReference().child(path);
        ref.putFile(Uri.fromFile(file)).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    // Rethrowing fails the chained task with the upload's own exception, which
                    // reaches the failure listener.
                    throw task.getException();
                }
                return ref.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                callback.onGetResult(new FileInfo(path, mime).setDownloadUrl(uri.toString()));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.trace("FileUploader", "upload", path, e.getMessage());
                // The code 0 carries no detail; the cause is only logged.
                callback.onGetError(0);
            }
        });
    }
}
