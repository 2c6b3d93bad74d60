package me.ele.im.uikit.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space (in dp) to the right of every item but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public SpaceItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1), as for a view being removed, counts as not last and still gets the
        // space.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && position < adapter.getItemCount() - 1) {
            // Rounds dp to px to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 is
            // 14.25, which gives 14.
            outRect.right = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
