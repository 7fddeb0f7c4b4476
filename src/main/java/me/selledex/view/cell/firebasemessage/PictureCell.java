/*
 * Shows an image message, either resized and rounded or, for a GIF, loaded at a fixed dimension,
 * with a share button for shareable messages. isType and isBindable accept a non-empty message
 * that MessagePartInfo classifies as an image, and bindCellHolder loads the URL from the first
 * part through ImageLoader. The cell itself listens for clicks on both the container and the share
 * button. onClick routes each click by view id to the image or share listener from the chainable
 * setters. The container's tag holds the message as JSON and the share button's tag holds the
 * image URL, so the listeners can read them from the view.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import me.selledex.App;
import me.selledex.R;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.ImageLoader;
import me.selledex.util.glidemodule.RoundTransformation;
import me.selledex.util.glidemodule.ScaleAndRotateTransformation;

public class PictureCell implements View.OnClickListener, IMessageCell<ViewHolder.PictureCellHolder, MessageInfo> {

    private static final String TAG = "PictureCell";
    private ImageLoader mImageLoader;
    /**
     * Corner radius in pixels, read once in the constructor from a dimension resource.
     */
    private float mRadius;
    private View.OnClickListener mImageClickListener;
    private View.OnClickListener mImageShareListener;

    public static boolean isType(MessageInfo messageInfo) {
        // Empty part lists are rejected here, which lets bindCellHolder read part 0.
        if (0 == messageInfo.getMessageParts().size())
            return false;
        return MessagePartInfo.isImageType(messageInfo);
    }

    public PictureCell(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        this.mRadius = App.getInstance().getResources().getDimension(R.dimen.conversation_message_cell_radius);
    }

    public PictureCell setOnImageClickListener(View.OnClickListener imageClickListener) {
        this.mImageClickListener = imageClickListener;
        return this;
    }

    public PictureCell setOnImageShareListener(View.OnClickListener imageShareListener) {
        this.mImageShareListener = imageShareListener;
        return this;
    }

    @Override
    public boolean isBindable(MessageInfo item) {
        return isType(item);
    }

    @Override
    public ViewHolder.PictureCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean me) {
        return new ViewHolder.PictureCellHolder(inflater.inflate(ViewHolder.PictureCellHolder.getResourceId(), parent, true), me);
    }

    @Override
    public void bindCellHolder(ViewHolder.PictureCellHolder holder, MessageInfo model, int position) {
        // Only the first part is used, and its data is the image URL.
        final MessagePartInfo messagePartInfo = model.getMessageParts().get(0);
        String url = messagePartInfo.getData();
        holder.mContainer.setTag(model.toJson());
        holder.mContainer.setOnClickListener(this);
        // The share button is set up only for shareable messages; otherwise its listener is
        // cleared, so a reused holder does not keep a handler from an earlier message.
        if (model.getIsShareable()) {
            holder.mPictureShare.setVisibility(View.VISIBLE);
            holder.mPictureShare.setOnClickListener(this);
            holder.mPictureShare.setTag(url);
        } else {
            holder.mPictureShare.setVisibility(View.GONE);
            holder.mPictureShare.setOnClickListener(null);
        }
        if (MessagePartInfo.isImageTypeGif(model)) {
            // GIFs go through loadStringSized with the GIF dimension and skip the scale and round
            // transformations.
            int gifDimen = App.getInstance().getResources().getDimensionPixelSize(R.dimen.message_image_gif_dimen);
            mImageLoader.loadStringSized(url, holder.mPictureView, 0, gifDimen);
        } else {
            // Still images use the same dimension as a maximum size; scaling and rounding are
            // passed to the loader in that order.
            int maxSize = App.getInstance().getResources().getDimensionPixelSize(R.dimen.message_image_gif_dimen);
            ScaleAndRotateTransformation scaleAndRotateTransformation = new ScaleAndRotateTransformation(TAG);
            scaleAndRotateTransformation.dimension(maxSize);
            RoundTransformation roundTransformation = new RoundTransformation(this.mRadius, TAG);
            // Passes whether the message is the user's own to the rounding transformation.
            roundTransformation.enableMessageRect(holder.isMe());
            mImageLoader.loadStringTransformations(url, 0, holder.mPictureView, 0, new BitmapTransformation[]{scaleAndRotateTransformation, roundTransformation});
        }
    }


    @Override
    public void onClick(View v) {
        // A click on btn_share goes to the share listener, and any other click, from the
        // container, goes to the image listener; a null listener is skipped.
        if (R.id.btn_share == v.getId()) {
            if (this.mImageShareListener != null) {
                this.mImageShareListener.onClick(v);
            }
        } else {
            if (this.mImageClickListener != null) {
                this.mImageClickListener.onClick(v);
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        // The mime type reported for this cell; isBindable does not consult it.
        return "image/";
    }
}
