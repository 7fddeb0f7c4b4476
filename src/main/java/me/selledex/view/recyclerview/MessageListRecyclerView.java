/*
 * Tracks scrolling in a message list and tells optional listeners two things: whether the reader
 * is looking at older history rather than the newest messages, and the creation time of the
 * topmost visible message. One scroll listener, attached when an adapter is set, runs both checks
 * on each scroll callback and remembers what it last reported, so listeners hear only about
 * changes. scrollToLatest uses the same history test to decide whether it may jump to the newest
 * item. The adapter must be an AbstractItemAdapter holding MessageInfo items.
 */
package me.selledex.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Date;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.view.adapter.AbstractItemAdapter;

public class MessageListRecyclerView extends BaseLinearRecyclerView {

    private ViewingRangeListener viewingRangeListener;
    private MessageDateChangeListener messageDateChangeListener;

    private OnScrollListener scrollListener = new OnScrollListener() {

        // A real item count is not -1, so the first updateViewingRange call reports whatever the
        // position is.
        private int reportedLastPosition = -1;
        private int reportedItemCount = -1;
        private long reportedDateMillis = 0;

        // True only when some item is visible and its position is below the item count, which
        // keeps the updates from reading an empty layout.
        private boolean isListScrollable() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            final Adapter adapter = getAdapter();
            final int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            if ((-1 != firstVisiblePosition)
                    && (adapter.getItemCount() > firstVisiblePosition)) {
                return true;
            }
            return false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!isListScrollable()) {
                return;
            }
            updateViewingRange();
            updateDateHeader();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isListScrollable()) {
                return;
            }
            updateViewingRange();
            updateDateHeader();
        }

        // Recomputes the history flag when the last visible position or the item count differs
        // from the last report; a count change from new messages is only noticed on the next
        // scroll callback.
        public void updateViewingRange() {
            if (null == viewingRangeListener) {
                return;
            }
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            final Adapter adapter = getAdapter();
            final int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            final int itemCount = adapter.getItemCount();
            if ((reportedLastPosition != lastPosition)
                    || (reportedItemCount != itemCount)) {
                final boolean hasMoreHistory = hasMoreHistory(lastPosition, itemCount);
                viewingRangeListener.onReadingHistoryRange(hasMoreHistory);
                reportedLastPosition = lastPosition;
                reportedItemCount = itemCount;
            }
        }

        // Returns without reporting when the first visible item has no MessageInfo or no created
        // date, so the header keeps the previous date.
        public void updateDateHeader() {
            if (null == messageDateChangeListener) {
                return;
            }
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            final int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            final AbstractItemAdapter adapter = (AbstractItemAdapter) getAdapter();
            final MessageInfo msgData = adapter.getItem(firstVisible);
            if (null == msgData) {
                return;
            }
            final Date createdDate = msgData.internalCreatedDate();
            if (null != createdDate) {
                final long millis = createdDate.getTime();
                if (reportedDateMillis != millis) {
                    messageDateChangeListener.onMessageDateChange(millis);
                    reportedDateMillis = millis;
                }
            }
        }
    };

    public MessageListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The listener is attached here rather than in the constructor, so its adapter lookups
        // never run while no adapter exists.
        super.setAdapter(adapter);
        addOnScrollListener(scrollListener);
    }

    public void setViewingRangeListener(ViewingRangeListener listener) {
        viewingRangeListener = listener;
    }

    public void setMessageDateChangeListener(MessageDateChangeListener listener) {
        messageDateChangeListener = listener;
    }

    /**
     * Returns false, without scrolling, only when not forced and the reader is in history;
     * otherwise true, including with no adapter or no items. Example: 20 items, last visible 10,
     * not forced: threshold 15 is at least 10, so it stays put and returns false.
     */
    public boolean scrollToLatest(boolean forceScroll) {
        final Adapter adapter = getAdapter();
        if (null == adapter) {
            return true;
        }
        final int itemCount = adapter.getItemCount();
        final int mostRecentIndex = itemCount - 1;
        if (itemCount <= 0) {
            return true;
        }
        final int lastIndex = getLastVisiblePosition();
        if (forceScroll) {
            if (mostRecentIndex > lastIndex) {
                scrollToPosition(mostRecentIndex);
            }
        } else {
            if (hasMoreHistory(lastIndex, itemCount)) {
                return false;
            } else {
                scrollToPosition(mostRecentIndex);
            }
        }
        return true;
    }

    // true while the last visible item lies more than 4 items above the most recent one
    private boolean hasMoreHistory(int lastVisibleIndex, int itemCount) {
        // Also false with 5 or fewer items, or when the last visible position is 0 or -1. Example:
        // 10 items give threshold 5; last visible 5 counts as history, 6 does not.
        final int mostRecentIndex = itemCount - 1;
        final int threshold = mostRecentIndex - 4;
        return (threshold > 0) && (lastVisibleIndex > 0) && (threshold >= lastVisibleIndex);
    }

    public interface ViewingRangeListener {

        void onReadingHistoryRange(boolean readingHistory);
    }

    public interface MessageDateChangeListener {

        void onMessageDateChange(long timeInMillis);
    }
}
