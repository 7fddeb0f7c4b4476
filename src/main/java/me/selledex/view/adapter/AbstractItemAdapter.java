/*
 * Declares a RecyclerView adapter base whose subclasses expose the message model stored at each
 * position.
 */
package me.selledex.view.adapter;

import android.support.v7.widget.RecyclerView;

import me.selledex.firebase.model.MessageInfo;

public abstract class AbstractItemAdapter<MI extends MessageInfo, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    public abstract MI getItem(int index);
}
