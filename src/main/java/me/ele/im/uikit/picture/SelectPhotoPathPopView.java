/*
 * A FrameLayout that inflates a layout holding a ListView of path strings and shows one text row
 * per string. Tapping a row passes that row's string to the registered onPathSelect listener.
 * setData stores the caller's list by reference in the inner Adapter and refreshes the list.
 * Changes the caller later makes to that list show only after the next refresh.
 */
package me.ele.im.uikit.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.ele.im.uikit.R;

public class SelectPhotoPathPopView extends FrameLayout {

    public interface onPathSelect {

        public void onClick(String path);
    }

    private ListView mPathListView;

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private onPathSelect mSelectListner;

    private Adapter mAdapter;

    public void setListener(onPathSelect mSelectListner) {
        this.mSelectListner = mSelectListner;
    }

    public SelectPhotoPathPopView(Context context) {
        super(context);
        inflate(context, R.layout.im_activity_select_image_path_view, this);
        mPathListView = (ListView) findViewById(R.id.path_list);
        mAdapter = new Adapter(context);
        mPathListView.setAdapter(mAdapter);

        mPathListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes the adapter's current list.
                String select = mAdapter.getItem(position);
                if (null != mSelectListner) {
                    mSelectListner.onClick(select);
                }
            }
        });
    }

    /**
     * notifyDataSetChanged is what makes the ListView redraw with the new list.
     */
    public void setData(List<String> pathList) {
        mAdapter.setData(pathList);
        mAdapter.notifyDataSetChanged();
    }

    class Adapter extends BaseAdapter {

        private List<String> mData;
        protected LayoutInflater mInflater;

        public Adapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setData(List<String> data) {
            // Keeps the caller's list itself, not a copy.
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public String getItem(int position) {
            // A null list yields an empty string; otherwise the position must be valid for the
            // list.
            return mData == null ? "" : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag and skip inflating and the
            // findViewById lookup. Inflating with a null parent means the item root's XML layout
            // params are not applied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.im_activity_select_image_path_view_item, null);
                holder.mTvPath = (TextView) convertView.findViewById(R.id.tv_path);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = getItem(position);
            holder.mTvPath.setText(path);
            return convertView;
        }

    }

    /**
     * Caches the row's TextView; it is stored as the row view's tag.
     */
    public static class ViewHolder {
        public TextView mTvPath;
    }
}
