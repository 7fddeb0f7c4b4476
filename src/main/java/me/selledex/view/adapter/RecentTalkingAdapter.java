/*
 * Shows recent conversations as a list of cards. replaceItems swaps in a new list and redraws
 * everything, and the language chooses which row layout onCreateViewHolder inflates. Each
 * TalkingItemHolder sets its edge padding, shortens long titles, picks a background from a shared
 * cycle of drawables and tags its view with its TalkingInfo. A click reads that tag and passes the
 * item to the registered RecentTalkingItemClickListener.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.firebase.model.TalkingInfo;

public class RecentTalkingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final List<TalkingInfo> items = new ArrayList<>();
    private Context context;
    private String language;
    private RecentTalkingItemClickListener clickListener;

    public RecentTalkingAdapter(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear()
    {
        items.clear();
    }

    public void setLanguage(String l)
    {
        this.language = l;
    }
    /**
     * Copies the given entries into the adapter's own list, then redraws every row.
     */
    public void replaceItems(List<TalkingInfo> items)
    {
        this.items.clear();

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * The listener is handed to each holder when it is created, so holders that already exist keep
     * the previous listener.
     */
    public void setOnItemClickListener(RecentTalkingItemClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        // Language "au" uses the alternate row layout. This is checked only when holders are
        // created, so call setLanguage before rows are built.
        if("au".equals(language))
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_clist_recent_talking_s, parent, false);
        }
        else
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_clist_recent_talking, parent, false);
        }

        return new TalkingItemHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        TalkingItemHolder talkingItemHolder = (TalkingItemHolder)viewHolder;

        final TalkingInfo item = items.get(position);
        // Passes the item count so the holder can tell whether it is the last row.
        talkingItemHolder.bind(position, getItemCount(), item);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder
    {
        private View itemView;
        public ItemViewHolder(View itemView)
        {
            super(itemView);

            this.itemView = itemView;
        }

        public final View getItemView()
        {
            return itemView;
        }
    }

    public static class TalkingItemHolder extends ItemViewHolder implements View.OnClickListener
    {
        /**
         * Shared by every holder: rows cycle through these six drawables by position.
         */
        private static List<Integer> backgrounds = new ArrayList<>();

        static
        {
            backgrounds.add(R.drawable.talk_item_purple_selector);
            backgrounds.add(R.drawable.talk_item_orange_selector);
            backgrounds.add(R.drawable.talk_item_green_selector);
            backgrounds.add(R.drawable.talk_item_blue_selector);
            backgrounds.add(R.drawable.talk_item_pink_selector);
            backgrounds.add(R.drawable.talk_item_purple2_selector);
        }

        private ImageView imageView;
        private TextView contentView;

        protected View paddingLeft, paddingRight;
        protected RecentTalkingItemClickListener clickListener;

        public TalkingItemHolder(View view, RecentTalkingItemClickListener listener)
        {
            super(view);

            imageView = (ImageView)view.findViewById(R.id.image);
            contentView = (TextView)view.findViewById(R.id.content);

            paddingLeft = view.findViewById(R.id.padding_left);
            paddingRight = view.findViewById(R.id.padding_right);
            view.setOnClickListener(this);
            clickListener = listener;
        }

        /**
         * Both padding views are hidden first because holders are recycled. After that, position 0
         * shows the left padding and the last position shows the right. In a one-row list the
         * first-row case wins, so only the left padding shows.
         */
        public void bind(int postion, int itemCount, TalkingInfo item)
        {
            paddingLeft.setVisibility(View.GONE);
            paddingRight.setVisibility(View.GONE);

            if (postion == 0)
            {
                paddingLeft.setVisibility(View.VISIBLE);
            }
            else if(itemCount - 1 == postion)
            {
                paddingRight.setVisibility(View.VISIBLE);
            }

            contentView.setText(item.getTitle());
            // Titles over four lines are cut to the first line minus three characters, followed by
            // an ellipsis. For example, a first line ending at offset 30 keeps 27 characters.
            if(contentView.getLineCount() > 4)
            {
                int end = contentView.getLayout().getLineEnd(0);
                String text = contentView.getText().subSequence(0, Math.max(0, end - 3)) + "\u2026";
                contentView.setText(text);
            }

            // Position modulo 6 picks the drawable: position 7 uses index 1.
            int indexPos = (postion % backgrounds.size());
            imageView.setImageResource(backgrounds.get(indexPos));

            // The tag lets onClick recover this row's item without holding a field for it.
            TalkingItemHolder.super.getItemView().setTag(item);
        }

        @Override
        public void onClick(View view)
        {
            if(clickListener != null)
            {
                // The view here is the item view, because the click listener was set on it, so its
                // tag is the bound TalkingInfo.
                clickListener.onItemClicked(view, (TalkingInfo)view.getTag());
            }
        }
    }

    public interface RecentTalkingItemClickListener
    {
        void onItemClicked(View view, TalkingInfo item);
    }
}
