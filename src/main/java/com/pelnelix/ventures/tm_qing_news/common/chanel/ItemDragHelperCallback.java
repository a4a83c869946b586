/*
 * ItemTouchHelper callback that reorders channel items by drag only: swiping is off, and a drag
 * starts only when the adapter calls startDrag. Each accepted onMove passes the source and target
 * positions to the adapter. The start and end of a drag are reported to the holder, so it can
 * restyle itself.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags an item (started by the adapter through ItemTouchHelper.startDrag) over items of its own
 * type, never onto the first fixCount positions after the header; the adapter, an
 * IOnItemMoveListener, moves it, and a holder that is an IOnDragVHListener shows the drag.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private final int fixCount;

    public ItemDragHelperCallback(int fixCount) {
        this.fixCount = fixCount;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid layouts can move an item in all four directions and other layouts only up and down.
        // Swipe flags are 0, so no swipe ever starts and onSwiped has nothing to do.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions 0 through fixCount are locked; with fixCount 2, for example, the first slot an
        // item may land on is 3. Items of different view types never swap, which keeps a drag
        // among items of its own type. A move is accepted even if the adapter is not an
        // IOnItemMoveListener.
        if (source.getItemViewType() != target.getItemViewType() || target.getAdapterPosition() <= fixCount) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof IOnItemMoveListener) {
            ((IOnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // a long press starts editing; the adapter starts a drag itself
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as picked up; the end of a drag reaches the holder through
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
