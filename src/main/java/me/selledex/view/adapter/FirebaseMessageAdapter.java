/*
 * Shows database query results in a RecyclerView. A QuerySnapshotTracker holds the snapshots, and
 * a listener registered in setSnapshots turns its callbacks into RecyclerView notifications
 * through dispatchChange. Item count and items are read straight from the tracker, and each
 * snapshot is turned into the model class on demand. View holders are built by reflection from
 * holderClass, and subclasses fill them in bindItem. Calling stopListening stops the tracker from
 * producing further updates.
 */
package me.selledex.view.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import me.selledex.firebase.model.MessageInfo;

public abstract class FirebaseMessageAdapter<MI extends MessageInfo, VH extends RecyclerView.ViewHolder> extends AbstractItemAdapter<MI, VH>
{
    private QuerySnapshotTracker snapshots;
    private Class<MI>         modelClass;
    protected int             layoutRes;
    protected Class<VH>       holderClass;

   /**
    * The tracker must be non-null, because setSnapshots registers a listener on it right away.
    */
   FirebaseMessageAdapter(Class<MI> modelClass, @LayoutRes int modelLayout, Class<VH> viewHolderClass, QuerySnapshotTracker snapshots)
    {
        this.modelClass = modelClass;
        this.layoutRes = modelLayout;
        this.holderClass = viewHolderClass;

        setSnapshots(snapshots);
    }

    /**
     * Registers a listener that forwards tracker events to this adapter: child and snapshot
     * changes go to dispatchChange, data loads go to onDataLoaded and errors go to handleError.
     * The casts assume the tracker passes DataSnapshot and DatabaseError objects.
     */
    protected void setSnapshots(QuerySnapshotTracker snapshots)
    {
        this.snapshots = snapshots;
        this.snapshots.setChangeListener(new AdapterChangeListener()
        {
            @Override
            public void onChildChanged(ChangeEventType type, Object data, int index, int oldIndex)
            {
                dispatchChildChanged(type, (DataSnapshot) data, index, oldIndex);
            }

            @Override
            public void onDataChanged()
            {
                onDataLoaded();
            }

            @Override
            public void onError(Object error)
            {
                handleError((DatabaseError)error);
            }

            @Override
            public void onSnapshotChanged(ChangeEventType type, int index, DataSnapshot dataSnapshot)
            {
                // Snapshot changes carry no old index, so -1 is passed as oldIndex.
                dispatchChange(type, index, -1, dataSnapshot);
            }

            public void dispatchChildChanged(ChangeEventType type, DataSnapshot snapshot, int index, int oldIndex)
            {
                int positionToNotify = index;
                int oldPositionToNotify = oldIndex;

                dispatchChange(type, positionToNotify, oldPositionToNotify, null);
            }

            public void handleError(DatabaseError error)
            {
                FirebaseMessageAdapter.this.handleError(error);
            }
        });
    }

    /**
     * Wraps the query in a new QuerySnapshotTracker, which this adapter then owns.
     */
    public FirebaseMessageAdapter(Class<MI> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref)
    {
        this(modelClass, modelLayout, viewHolderClass, new QuerySnapshotTracker(ref));
    }

    public void stopListening()
    {
        snapshots.stop();
    }

    @Override
    public int getItemCount()
    {
        return snapshots.getSize();
    }

    @Override
    public MI getItem(int position)
    {
        // Converts the snapshot on every call, so each call returns a new model object.
        return toModel(snapshots.getSnapshot(position));
    }

    protected MI toModel(DataSnapshot snapshot)
    {
        return snapshot.getValue(modelClass);
    }

    @Override
    public long getItemId(int position)
    {
        // Derives the stable item id from the hash of the snapshot key.
        return snapshots.getSnapshot(position).getKey().hashCode();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is the layout resource id, so it can be inflated directly.
        View view = inflater.inflate(viewType, parent, false);

        try
        {
            // getConstructor finds only public constructors, so VH needs a public constructor
            // taking a single View.
            Constructor<VH> constructor = holderClass.getConstructor(View.class);
            return constructor.newInstance(view);
        }
        catch(NoSuchMethodException e)
        {
            // Each reflective failure is rethrown unchecked, so a misdeclared holder class fails
            // at the first row creation.
            throw new RuntimeException(e);
        }
        catch(InvocationTargetException e)
        {
            throw new RuntimeException(e);
        }
        catch(InstantiationException e)
        {
            throw new RuntimeException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position)
    {
        bindItem(holder, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row reports the same type, and that type is the layout resource id inflated in
        // onCreateViewHolder.
        return layoutRes;
    }

    /**
     * ADDED, CHANGED and REMOVED notify only at index, while MOVED moves from oldIndex to index.
     * Any other event type throws, and the snapshot argument is not used here.
     */
    protected void dispatchChange(ChangeEventType type, int index, int oldIndex, DataSnapshot snapshot) 
    {
        switch(type) 
        {
            case ADDED:
                notifyItemInserted(index);
                break;
            case CHANGED:
                notifyItemChanged(index);
                break;
            case REMOVED:
                notifyItemRemoved(index);
                break;
            case MOVED:
                notifyItemMoved(oldIndex, index);
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }

    /**
     * Populates the given holder with the model at the given position.
     */
    protected abstract void bindItem(VH holder, MI model, int position);

    /**
     * Called when the snapshot tracker reports that its data has changed.
     */
    protected void onDataLoaded()
    {
        // no-op
    }
    /**
     * Called when there is an error fetching data from the database.
     *
     * @param error An object describing the error
     */
    protected void handleError(DatabaseError error)
    {
        // no-op
    }
}
