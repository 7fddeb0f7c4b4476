/*
 * Sends a picture message in three stages. A background AsyncTask reads the image's EXIF rotation,
 * MIME type and pixel size. Back on the main thread, ImageLoader produces a downscaled copy, which
 * FirebaseController uploads. When the upload returns a FileInfo, a picture message with the
 * download URL, the rotation and the original width and height goes out through the database
 * controller. The task's fields carry state from one stage to the next, and an AsyncTask can run
 * only once, so each send needs its own task.
 */
package me.selledex.sender;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

import me.selledex.App;
import me.selledex.ExifOrientation;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.FileInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class PictureSender extends AbstractSender {
    private ImageLoader imageLoader;

    public PictureSender(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Returns true as soon as the task is queued on the shared thread pool. Later outcomes such as
     * an unusable file, a failed downscale or a failed upload are only logged.
     */
    @Override
    public boolean sendFile(String conversationID, String senderID, File file) {
        Logger.trace("FirebasePictureSender", "requestSend", conversationID, senderID);
        PictureUploadTask task = new PictureUploadTask(imageLoader);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PictureRequest(conversationID, senderID, file));
        return true;
    }

    /**
     * Static, so it keeps no implicit reference to the outer sender and takes the ImageLoader
     * explicitly instead.
     */
    private static class PictureUploadTask extends AsyncTask<PictureRequest, Void, File> {
        private ImageLoader imageLoader;
        private String conversationId;
        private String senderId;
        private String mimeType;
        /**
         * Holds the EXIF rotation, which is sent unchanged in the picture message.
         */
        private int fileType;
        /**
         * The source image's bounds are read before downscaling, so the message reports the
         * original size, not the uploaded copy's.
         */
        private int width;
        private int height;

        public PictureUploadTask(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        @Override
        protected File doInBackground(PictureRequest... pictureRequests) {
            return prepareFile(pictureRequests);
        }

        /**
         * Only the first request is used. For an unusable file the ids and properties stay unset
         * and the file comes back unchanged; sendScaled repeats the check and stops, so nothing is
         * sent.
         */
        protected File prepareFile(PictureRequest[] pictureRequests) {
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
            // A null file in the callback means downscaling failed, and the send ends after a log
            // line.
            imageLoader.loadFileAsBitmap(file, 1080, new ImageLoader.FileCallback() {
                @Override
                public void onFileReady(File file) {
                    if (file == null) {
                        Logger.trace("PictureSenderHandler", "onPostExecute", "failed to downscale");
                    } else {
                        uploadFile(file);
                    }
                }
            });
        }

        private void readFileProperties(File file) {
            fileType = ExifOrientation.getExifRotation(file);
            // The extension is the text after the last dot of the full path, e.g.
            // /sdcard/IMG_1.JPG gives JPG, lowercased to jpg for the lookup. A path with no dot
            // yields the whole path.
            String[] filePathSplit = file.getAbsolutePath().split("\\.");
            String fileExtension = filePathSplit[filePathSplit.length - 1];
            mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
            // allocating pixels. If decoding fails, both are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
            Logger.trace("PictureSenderHandler", "onParseFileProperty", mimeType, fileType, width, height);
        }

        /**
         * On success the result is cast to FileInfo and the message is sent. On error a log line
         * is written and nothing is retried or sent.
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
                    // The message always states image/jpeg. conversationId and senderId are the
                    // task fields set in prepareFile.
                    DatabaseController.getInstance().getDatabase().sendMessage(MessageInfo.formatPictureMessage(conversationId, senderId, "image/jpeg", info.getDownloadUrl(), fileType, width, height));
                    Logger.trace("PictureSenderHandler", "onHandleFileUpload", info.getDownloadUrl());
                }
            });
        }
    }

    /**
     * Carries the conversation id, sender id and file into the background task; its run method
     * does nothing.
     */
    private static class PictureRequest implements Runnable {
        public String conversationId;
        public String senderId;
        public File file;

        public PictureRequest(String conversationId, String senderId, File file) {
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
