/*
 * Lets the sport order list be reordered by dragging. A long press starts a vertical drag, and
 * each step is reported to SportOrderAdapter.onItemMove with the from and to positions. The
 * adapter's ViewHolder is told when a drag starts (onItemSelected) and when it ends (onItemClear).
 * Swipe is disabled both here and in the movement flags, so onSwiped does nothing.
 */
package com.elmetia.scannerbet.adapters.settings;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the sports be dragged up and down (long press); no swipe.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SportOrderAdapter adapter;

    public ItemTouchHelperCallback(SportOrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP and DOWN, swipe flags 0: rows only move vertically.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the dragged row keeps its
        // new place as it passes each neighbour.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The end of a drag arrives as ACTION_STATE_IDLE, possibly with a null holder, so it is
        // skipped here and handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SportOrderAdapter.ViewHolder) {
            ((SportOrderAdapter.ViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SportOrderAdapter.ViewHolder) {
            ((SportOrderAdapter.ViewHolder) viewHolder).onItemClear();
        }
    }
}
