/*
 * Shows live Realm query results in a RecyclerView, filtered by a fixed search text. execute
 * clears the current rows, releases any earlier MessageListHandler and starts a new query through
 * the subclass's createQuery. The query reports back through the shared listener, which stores the
 * results and sends RecyclerView range notifications. Subclasses convert stored objects to models
 * in toModel and are told of inserts and removals in onDataUpdated. cancel releases the current
 * query.
 */
package me.selledex.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import io.realm.RealmObject;
import io.realm.RealmResults;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.util.Logger;

public abstract class RealmMessageAdapter<MI extends MessageInfo, RLMOBJC extends RealmObject, VH extends RecyclerView.ViewHolder> extends AbstractItemAdapter<MI, VH>
{
    private MessageListHandler queryTask;
    private Class<RLMOBJC> modelClass;

    public RealmMessageAdapter(Class<RLMOBJC> modelClazz, String searchText)
    {
        super();

        modelClass = modelClazz;
        this.searchText = searchText;
    }

    // The auto-updating results
    private RealmResults<RLMOBJC> results;

    // Listener that forwards result changes to the adapter
    private CollectionChangeListener<RLMOBJC> listener = new CollectionChangeListener<RLMOBJC>()
    {
        @Override
        public void onDataSetChanged(RealmResults<RLMOBJC> queryResults)
        {
            // Replaces the whole result set and reports every row as newly inserted from position
            // 0.
            results = queryResults;

            notifyItemRangeInserted(0, results.size());
            onDataUpdated();

            Logger.trace("RlmAdapterBase", "onDataSetChanged", results.size());
        }

        @Override
        public void onDataAdded(int positionStart, int itemCount)
        {
            notifyItemRangeInserted(positionStart, itemCount);

            // Refreshes the row next to the new block. A single row appended at the end refreshes
            // the row before it: with 10 rows, adding 1 at 9 refreshes row 8. Otherwise it
            // refreshes the row just after the block: adding 2 at 0 refreshes row 2.
            if(positionStart > 0 && getItemCount() - 1 == positionStart)
            {
                notifyItemChanged(positionStart - 1);
            }
            else
            {
                notifyItemChanged(positionStart + itemCount);
            }

            onDataUpdated();

            Logger.trace("RlmAdapterBase", "onDataAdded", positionStart, itemCount);
        }

        @Override
        public void onDataRemoved(int positionStart, int itemCount)
        {
            notifyItemRangeRemoved(positionStart, itemCount);
            onDataUpdated();

            Logger.trace("RlmAdapterBase", "onDataRemoved", positionStart, itemCount);
        }

        @Override
        public void onDataChanged(int positionStart, int itemCount)
        {
            // Only contents changed, so onDataUpdated is not called here.
            notifyItemRangeChanged(positionStart, itemCount);

            Logger.trace("RlmAdapterBase", "onDataChanged", positionStart, itemCount);
        }
    };

    /**
     * Does nothing when the search text is empty. Otherwise it first sets results to null and
     * notifies the removal of every row, so getItemCount returns 0 and matches the notification
     * before the new query reports.
     */
    public final void execute(double time)
    {
        if(!TextUtils.isEmpty(searchText))
        {
            RealmResults<RLMOBJC> tmp = results;
            if(tmp != null)
            {
                int itemCount = tmp.size();
                results = null;

                notifyItemRangeRemoved(0, itemCount);
            }

            // Releases the previous handler before replacing it, so it stops sending updates.
            if(queryTask != null)
            {
                queryTask.cleanUp();
            }

            Logger.trace("RlmAdapterBase", "execute", time, searchText);

            // The shared listener receives this query's updates, and the returned handler is kept
            // for cancel and the next execute.
            queryTask = createQuery(searchText).observeMessagesSince(time, listener);
        }
    }

    public void cancel()
    {
        if(queryTask != null)
        {
            queryTask.cleanUp();
        }
    }

    private String searchText;

    @Override
    public int getItemCount()
    {
        return results == null ? 0 : results.size();
    }

    @Override
    public MI getItem(int index)
    {
        // Requires non-null results, so call it only while getItemCount is above zero.
        return toModel(results.get(index));
    }

    public abstract MI toModel(RLMOBJC model);

    @Override
    public void onBindViewHolder(VH viewHolder, int position)
    {
        // noop
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // noop
        return null;
    }

    public abstract MessageListHandler createQuery(String searchText);

    /**
     * Called after items have been inserted into or removed from the results.
     */
    protected abstract void onDataUpdated();

}
