package com.lorsatix.mthink.ui.view.recycler.parallax;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter for a list of items with an optional header that scrolls at half speed
 * (parallax), an optional footer and an optional load-more row at the end. The item rows are
 * made, bound and counted by an {@link OnImageSwipeListener}.
 */
public class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Makes, binds and counts the item rows. Positions are item positions, without the header.
     */
    public interface OnImageSwipeListener {
        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        int getItemCount();
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder);
    }

    public interface LongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder);
    }

    /**
     * Called when the load-more row scrolls into view; returns true when a load was started.
     */
    public interface LoadMoreListener {
        boolean onLoadMore(RecyclerView recyclerView);
    }

    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_HEADER = 2;
    public static final int VIEW_TYPE_FOOTER = 3;
    public static final int VIEW_TYPE_LOAD_MORE = 4;

    private static final float PARALLAX_SCROLL_MULTIPLIER = 0.5f;

    private final RecyclerView recyclerView;
    private final List<T> items;

    private OnImageSwipeListener contentListener;
    private ItemClickListener itemClickListener;
    private LongClickListener longClickListener;
    private RecyclerView.OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;

    private HeaderWrapper headerWrapper;
    private View footerView;
    private View loadMoreView;

    private boolean parallaxEnabled = true;
    private boolean shouldClipView = true;
    /**
     * Set while a load the listener started is running; cleared by finishLoadMore or new data.
     */
    private boolean loadingMore = false;

    public ParallaxRecyclerAdapter(RecyclerView recyclerView, List<T> items) {
        this.recyclerView = recyclerView;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                translateHeader();
                if (dy > 0) {
                    checkLoadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(view, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, newState);
                }
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingMore = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingMore = false;
            }
        });
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnImageSwipeListener(OnImageSwipeListener listener) {
        contentListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * The list's own scroll events are passed on to this listener.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setParallaxEnabled(boolean enabled) {
        parallaxEnabled = enabled;
        if (!enabled && headerWrapper != null) {
            headerWrapper.getChildAt(0).setTranslationY(0f);
        }
    }

    /**
     * Whether the part of the header moved out by the parallax is clipped away.
     */
    public void setShouldClipView(boolean clip) {
        shouldClipView = clip;
        if (headerWrapper != null) {
            headerWrapper.setShouldClip(clip);
        }
    }

    public void setHeaderView(View header) {
        if (header == null) {
            headerWrapper = null;
        } else {
            headerWrapper = new HeaderWrapper(header.getContext());
            headerWrapper.setShouldClip(shouldClipView);
            headerWrapper.addView(header);
        }
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    /**
     * Shows the view, if any, as the last row; when the last row scrolls into view the listener is
     * asked to load more.
     */
    public void setLoadMoreView(View view, LoadMoreListener listener) {
        loadMoreView = view;
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void insertItem(T item, int position) {
        items.add(position, item);
        notifyItemInserted(position + getHeaderCount());
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position + getHeaderCount());
        }
    }

    /**
     * True when the list shows its first row from the top and cannot scroll further up.
     */
    public boolean isAtTop() {
        return !recyclerView.canScrollVertically(-1);
    }

    /**
     * True when the list shows its last row to the end and cannot scroll further down.
     */
    public boolean isAtBottom() {
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Ends the running load, so the next time the last row shows the listener is asked again.
     */
    public void finishLoadMore() {
        loadingMore = false;
    }

    private int getHeaderCount() {
        return headerWrapper != null ? 1 : 0;
    }

    private int getContentCount() {
        return contentListener != null ? contentListener.getItemCount() : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentCount() + (footerView != null ? 1 : 0) + (loadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }
        int index = position - getHeaderCount() - getContentCount();
        if (index < 0) {
            return VIEW_TYPE_ITEM;
        }
        if (footerView != null && index == 0) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new FixedViewHolder(detach(headerWrapper));
            case VIEW_TYPE_FOOTER:
                return new FixedViewHolder(detach(footerView));
            case VIEW_TYPE_LOAD_MORE:
                return new FixedViewHolder(detach(loadMoreView));
            default:
                final RecyclerView.ViewHolder holder = contentListener.onCreateViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener == null) {
                            return false;
                        }
                        longClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        contentListener.onBindViewHolder(holder, position - getHeaderCount());
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Moves the header at half the scroll speed while its row is on screen.
     */
    private void translateHeader() {
        if (!parallaxEnabled || headerWrapper == null || headerWrapper.getParent() != recyclerView) {
            return;
        }
        float offset = -headerWrapper.getTop() * PARALLAX_SCROLL_MULTIPLIER;
        headerWrapper.getChildAt(0).setTranslationY(offset);
    }

    private void checkLoadMore() {
        if (loadingMore || loadMoreListener == null || recyclerView.getChildCount() == 0) {
            return;
        }
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (recyclerView.getChildAdapterPosition(last) == getItemCount() - 1) {
            loadingMore = loadMoreListener.onLoadMore(recyclerView);
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header row; with clipping off, the header moved by the parallax may draw over the
     * rows below it.
     */
    static class HeaderWrapper extends FrameLayout {
        HeaderWrapper(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setShouldClip(boolean clip) {
            setClipChildren(clip);
            invalidate();
        }
    }
}
