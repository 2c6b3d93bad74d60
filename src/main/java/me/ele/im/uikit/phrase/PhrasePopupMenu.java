/*
 * Shows a small modal drop-down anchored to a phrase view that offers Delete and, unless
 * setOnlyDel was called, Edit. The adapter and the item click listener both map position 0 to
 * delete and any other position to edit, so the two must keep the same row order.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.ListPopupWindow;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;

class PhrasePopupMenu {

    /**
     * Read by the adapter's getCount, so it has to be set before the menu is shown; it cuts the
     * list down to the delete row only.
     */
    private boolean beOnlyDel = false;

    public void setOnlyDel() {
        this.beOnlyDel = true;
    }

    interface OnMenuSelectedListener {
        void onDeleteSelected();

        void onEditSelected();
    }

    private ListPopupWindow menu;

    /**
     * Inflates one row and keeps its TextView, so a recycled row can be relabelled without another
     * view lookup.
     */
    static class MenuItemViewHolder {
        static MenuItemViewHolder create(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrase_menu, parent, false);
            return new MenuItemViewHolder(itemView);
        }

        private final View itemView;
        private final TextView textView;

        MenuItemViewHolder(View itemView) {
            this.itemView = itemView;
            this.textView = (TextView) itemView.findViewById(R.id.text);
        }

        void update(@DrawableRes int drawableId, @StringRes int stringId) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            textView.setText(stringId);
        }
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (beOnlyDel) {
                return 1;
            }
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object; position alone picks the icon and label in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder holder;
            // A recycled row carries its holder in its tag, which is set below when the row is
            // first inflated.
            if (convertView != null) {
                holder = (MenuItemViewHolder) convertView.getTag();
            } else {
                holder = MenuItemViewHolder.create(parent);
                convertView = holder.itemView;
                convertView.setTag(holder);
            }

            if (position == 0) {
                holder.update(R.drawable.im_ic_menu_delete, R.string.im_action_delete);
            } else {
                holder.update(R.drawable.im_ic_menu_edit, R.string.im_action_edit);
            }

            return convertView;
        }
    }

    PhrasePopupMenu(Context context, View anchor) {
        // 88dp wide, aligned right and shifted 16dp left from the anchor edge; modal, so the popup
        // takes focus and a touch outside dismisses it.
        menu = new ListPopupWindow(context);
        menu.setAnchorView(anchor);
        menu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        menu.setContentWidth(Utils.dp2px(context, 88));
        menu.setDropDownGravity(Gravity.RIGHT);
        menu.setHorizontalOffset(Utils.dp2px(context, -16));
        menu.setModal(true);
        menu.setAdapter(new MenuAdapter());
    }

    void setOnMenuSelectedListener(final OnMenuSelectedListener listener) {
        // A null listener clears the item click handler, so taps on rows then do nothing.
        if (listener == null) {
            menu.setOnItemClickListener(null);
            return;
        }
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    listener.onDeleteSelected();
                } else {
                    listener.onEditSelected();
                }
                // Dismisses after the listener returns, whichever row was tapped.
                menu.dismiss();
            }
        });
    }

    void show() {
        menu.show();
    }
}
