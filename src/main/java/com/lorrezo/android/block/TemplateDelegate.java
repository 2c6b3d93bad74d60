/*
 * Creates and binds RecyclerView holders for TemplateData rows. Each new holder gets its own
 * TemplateViewRender, not attached to root, whose view is given full width and wrap-content
 * height; binding passes the row's node info, or failing that its business data, to that render.
 */
package com.lorrezo.android.block;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrezo.android.mist.api.TemplateModel;

import java.util.List;

public final class TemplateDelegate extends DynamicDelegate {

    public TemplateDelegate(TemplateModel model, int viewType) {
        super(model, viewType);
    }

    @Override
    public Class<? extends IDelegateData> getVerifiedClass() {
        // Declares TemplateData as the row type this delegate accepts.
        return TemplateData.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup){
        TemplateViewRender render = new TemplateViewRender(model, false);
        View view = render.createView(viewGroup.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return new TemplateViewHolder(render, view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(List<IDelegateData> items, int position, RecyclerView.ViewHolder holder) {
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        // Throws ClassCastException if the row at this position is not TemplateData.
        TemplateData data = (TemplateData) items.get(position);
        if (viewHolder != null && data != null) {
            viewHolder.bindData(data);
        }
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        TemplateViewRender render;

        public TemplateViewHolder(TemplateViewRender render, View itemView) {
            super(itemView);
            this.render = render;
        }

        /**
         * Node info takes precedence, and bizData is bound only when no node info was set.
         */
        public void bindData(TemplateData data){
            if(data.nodeInfo != null){
                render.bind(data.nodeInfo);
            } else {
                render.bind(data.bizData);
            }
        }
    }
}
