// Stand-in for Firebase Storage's StorageReference: a file under the stand-in's bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor uploads = Executors.newSingleThreadExecutor();
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String child) {
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Copies the file into the bucket off the calling thread; listeners run on the main thread. */
    public Task<UploadTask.TaskSnapshot> putFile(final Uri uri) {
        return Tasks.call(uploads, new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws IOException {
                File target = new File(bucket, path);
                target.getParentFile().mkdirs();
                // The source is opened as a plain file path, so only file URIs upload here, unlike
                // Firebase Storage, which also reads content URIs.
                try (InputStream in = new java.io.FileInputStream(new File(uri.getPath()));
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return new UploadTask.TaskSnapshot(StorageReference.this);
            }
        });
    }

    public Task<Uri> getDownloadUrl() {
        File file = new File(bucket, path);
        if (!file.exists()) {
            return Tasks.forException(new IOException("Object does not exist at location " + getPath()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
