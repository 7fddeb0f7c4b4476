/*
 * Sends a picture message through the Realm-backed sender in three stages. A background AsyncTask
 * reads the image's EXIF rotation, MIME type and pixel size. On the main thread, ImageLoader then
 * makes a downscaled copy, which FirebaseController uploads. When the upload returns a FileInfo,
 * the outer sender's send stores the picture message locally and then sends it to the server. The
 * task's fields carry state between the stages, and an AsyncTask runs only once, so each picture
 * gets a new task.
 */
package me.selledex.sender;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import io.realm.RealmObject;

import java.io.File;

import me.selledex.App;
import me.selledex.ExifOrientation;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.FileInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class RlmPictureSender<RLMOBJ extends RealmObject> extends RlmSender<RLMOBJ> {
    private ImageLoader imageLoader;

    /**
     * objectClass goes to RlmSender to choose the local list; imageLoader is handed to each upload
     * task.
     */
    public RlmPictureSender(Class<RLMOBJ> objectClass, ImageLoader imageLoader) {
        super(objectClass);
        this.imageLoader = imageLoader;
    }

    /**
     * Returns true once the task is queued on the shared thread pool. An unusable file, a failed
     * downscale or a failed upload is only logged.
     */
    @Override
    public boolean sendFile(String conversationID, String senderID, File file) {
        Logger.trace("RlmPicSender", "requestSend", conversationID, senderID);
        RlmPictureUploadTask task = new RlmPictureUploadTask(this, imageLoader);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RlmPictureRequest(conversationID, senderID, file));
        return true;
    }

    /**
     * Static, so it holds no implicit outer reference; the sender and loader are passed in
     * explicitly.
     */
    private static class RlmPictureUploadTask extends AsyncTask<RlmPictureRequest, Void, File> {
        private ImageLoader imageLoader;
        private String conversationId;
        private String senderId;
        private String mimeType;
        /**
         * Holds the EXIF rotation, sent unchanged in the picture message.
         */
        private int fileType;
        /**
         * The source image's bounds are read before downscaling, so the message reports the
         * original size, not the uploaded copy's.
         */
        private int width;
        private int height;
        /**
         * The upload callback calls this sender's send with isServerCall false, so the picture
         * message goes through local storage before the server.
         */
        private RlmPictureSender rlmSender;

        public RlmPictureUploadTask(RlmPictureSender rlmSender, ImageLoader imageLoader) {
            this.rlmSender = rlmSender;
            this.imageLoader = imageLoader;
        }

        @Override
        protected File doInBackground(RlmPictureRequest... pictureRequests) {
            return prepareFile(pictureRequests);
        }

        /**
         * Only the first request is used. For an unusable file the ids and properties stay unset
         * and the file returns unchanged; sendScaled repeats the check and stops.
         */
        protected File prepareFile(RlmPictureRequest[] pictureRequests) {
            Logger.trace("PictureSenderHandler", "doInBackground");
            File file = pictureRequests[0].getFile();
            if (!ExifOrientation.isUsableImageFile(file)) {
                return file;
            }
            conversationId = pictureRequests[0].getConversationId();
            senderId = pictureRequests[0].getSenderId();
            // Runs here, off the main thread, because it opens the file and decodes its header.
            readFileProperties(file);
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            sendScaled(file);
        }

        protected void sendScaled(File file) {
            if (!ExifOrientation.isUsableImageFile(file)) {
                return;
            }
            // The loader makes the copy that gets uploaded, with 1080 passed as its size argument.
            // A null file in the callback means downscaling failed, and nothing is stored or sent.
            imageLoader.loadFileAsBitmap(file, 1080, new ImageLoader.FileCallback() {
                @Override
                public void onFileReady(File file) {
                    if (file == null) {
                        Logger.trace("PictureSenderHandler", "onPostExecute", "failed to downscale");
                    } else {
                        Logger.trace("PictureSenderHandler", "onPostExecute", "downscaled and resend");
                        uploadFile(file);
                    }
                }
            });
        }

        private void readFileProperties(File file) {
            fileType = ExifOrientation.getExifRotation(file);
            // The extension is the text after the last dot of the full path, e.g.
            // /sdcard/IMG_1.JPG gives JPG, lowercased to jpg. A path with no dot yields the whole
            // path.
            String[] filePathSplit = file.getAbsolutePath().split("\\.");
            String fileExtension = filePathSplit[filePathSplit.length - 1];
            mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. A failed decode leaves both at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
            Logger.trace("PictureSenderHandler", "onParseFileProperty", mimeType, fileType, width, height);
        }

        /**
         * On success the result is cast to FileInfo and stored and sent. On error only a log line
         * is written, with no retry and no local entry.
         */
        private void uploadFile(File file) {
            FirebaseController.getInstance().uploadPhoto(App.getInstance().getApplicationContext(), file, new Interface.Callback() {
                @Override
                public void onGetResult(Object o) {
                    FileInfo info = (FileInfo) o;
                    sendUploadedPicture(info);
                }

                @Override
                public void onGetError(int i) {
                    Logger.trace("PictureSenderHandler", "onHandleFileUpload", "upload failed...");
                }

                public void sendUploadedPicture(FileInfo info) {
                    // The message always states image/jpeg. The conversation id is used both to
                    // pick the list handler and inside the message.
                    rlmSender.send(conversationId, MessageInfo.formatPictureMessage(conversationId, senderId, "image/jpeg", info.getDownloadUrl(), fileType, width, height), false);
                    Logger.trace("PictureSenderHandler", "onHandleFileUpload", info.getDownloadUrl());
                }
            });
        }
    }

    /**
     * Carries the conversation id, sender id and file into the background task; its run method
     * does nothing.
     */
    private static class RlmPictureRequest implements Runnable {
        public String conversationId;
        public String senderId;
        public File file;

        public RlmPictureRequest(String conversationId, String senderId, File file) {
            this.conversationId = conversationId;
            this.senderId = senderId;
            this.file = file;
        }

        public String getConversationId() {
            return conversationId;
        }

        public String getSenderId() {
            return senderId;
        }

        public File getFile() {
            return file;
        }

        @Override
        public void run() {

        }
    }
}
