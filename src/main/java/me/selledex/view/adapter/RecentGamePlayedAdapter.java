/*
 * Holds conversation items in their natural sort order and shows each as a mini game card, reusing
 * GameListAdapter's GameViewHolder with this adapter's image loader and click listener. Callers
 * replace or clear the whole list, move one item, or look up a position by identifier, and each
 * change is followed by a RecyclerView notify call so the shown cards match the list. Binding
 * casts every item to GameConversation, so the list may hold only those.
 */
package me.selledex.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selledex.R;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.util.ImageLoader;

/**
 * The recent games strip: the same mini game cards as GameListAdapter, for the games played
 * lately, newest message first.
 */
public class RecentGamePlayedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adds nothing to GameListAdapter.OnItemClickListener, so the shared holder can take it as
     * that type.
     */
    public interface OnItemClickListener extends GameListAdapter.OnItemClickListener {
    }

    private final List<ConversationItem> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    /**
     * Read only when a holder is created, so holders made before setClickListener keep the
     * listener current at their creation, which may be null.
     */
    private OnItemClickListener clickListener;

    public RecentGamePlayedAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces every item; the items sort themselves by their preview's message id.
     */
    public void replaceItems(List<ConversationItem> list) {
        items.clear();
        items.addAll(list);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    public ConversationItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes and then inserts, so moving from 3 to 0 turns [a,b,c,d] into [d,a,b,c]; both end
     * positions are rebound as well, since a card is bound with its position and the item count.
     */
    public void moveItem(int fromPos, int toPos) {
        items.add(toPos, items.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
        notifyItemChanged(fromPos);
        notifyItemChanged(toPos);
    }

    /**
     * A linear scan that returns -1 when no item has the identifier; cid must not be null, or
     * equals throws a NullPointerException.
     */
    public int findPositionById(String cid) {
        for (int i = 0; items.size() > i; i++) {
            if (cid.equals(items.get(i).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebinds the cards once the previews are synced.
     */
    public void onSyncComplete() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_clist_preview_game_mini, viewGroup, false);
        return new GameListAdapter.GameViewHolder(view, imageLoader, clickListener, null, null);
    }

    /**
     * Any item that is not a GameConversation makes this cast throw a ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((GameListAdapter.GameViewHolder) viewHolder).bind(position, getItemCount(), (GameConversation) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
