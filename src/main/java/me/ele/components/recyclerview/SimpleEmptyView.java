/*
 * Wraps an already-built view as an EmptyViewController: show makes it VISIBLE, hide makes it GONE
 * so it takes no layout space, and attach and detach do nothing, so no state is tied to a recycler
 * view.
 */
package me.ele.components.recyclerview;

import android.view.View;

public class SimpleEmptyView implements EmptyViewController {
    private View emptyView;

    public SimpleEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public View view() {
        return emptyView;
    }

    @Override
    public void attach(EMRecyclerView recyclerView) {

    }

    @Override
    public void detach(EMRecyclerView recyclerView) {

    }

    @Override
    public void show() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        emptyView.setVisibility(View.GONE);
    }
}
