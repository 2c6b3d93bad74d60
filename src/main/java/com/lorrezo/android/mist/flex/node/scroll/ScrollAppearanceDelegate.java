/*
 * Tracks which direct subnodes of a scroll view's content are shown and fires appear or disappear
 * events as the viewport moves. A reset call refills the hidden list from the content's root
 * container. Later calls move nodes between the hidden and visible lists according to what each
 * node's own trigger method reports for the viewport rectangle.
 */
package com.lorrezo.android.mist.flex.node.scroll;

import android.graphics.Rect;
import android.view.View;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;

import java.util.LinkedList;
import java.util.List;

public class ScrollAppearanceDelegate
{
    private static final String[] APPEAR_EVENTS = new String[]{"on-scroll-appear", "on-scroll-appear-once"};
    private static final String[] DISAPPEAR_EVENTS = new String[]{"on-scroll-disappear", "on-scroll-disappear-once"};

    private boolean appX;
    /**
     * <pre>
     *      description :
     *      MistScroll的滚动监听事件，用以通知外部自定义滚动事件处理
     * </pre>
     */
    public interface OnScrollListener
    {
        void onScroll(View scrollView, int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnScrollListener scrollListener = null;

    private LinkedList<DisplayNode> visibleNodes = new LinkedList<>();

    private LinkedList<DisplayNode> hiddenNodes = new LinkedList<>();

    void setAppX(boolean appX)
    {
        this.appX = appX;
    }

    void onScrollChange(View scrollView, int l, int t, int oldl, int oldt)
    {
        if (scrollListener != null)
        {
            scrollListener.onScroll(scrollView, l, t, oldl, oldt);
        }
        // 进行滚动事件的循环派发，将访问List节点中所有有附加MistAppearEvent事件监听的Nodes进行事件投递
        // 为提高体验，只有发生实际的可感知滚动，才进行节点事件派发，不进行实时滚动的精确计算，防止过多数量的Node触发去影响性能
        MistScrollInterface instance = (MistScrollInterface) scrollView;
        // Events are checked only when this single callback moved at least 10 px along the scroll
        // axis: x from 100 to 105 returns early, 100 to 112 passes. The viewport is then Rect(l,
        // t, l + width, t + height); width 300 at x 120 gives left 120, right 420.
        int direction = instance.getScrollDirection();
        // 0 为横向滚动，1 为纵向滚动
        if (direction == 0 && Math.abs(l - oldl) < 10)
        {
            return;
        } else if (direction == 1 && Math.abs(t - oldt) < 10)
        {
            return;
        }
        // 只有发生实际的可感知滚动，才进行节点事件派发，不进行实时滚动的精确计算，防止过多数量的Node触发去影响性能
        triggerChildrenAppeared(instance, new Rect(l, t, l  + scrollView.getWidth(), t  + scrollView.getHeight()), false);
    }

    void triggerChildrenAppeared(MistScrollInterface xScrollView, Rect rect, boolean isReset)
    {
        // A reset clears both lists; if the content is not a MistContainerView the lists stay
        // empty, so later non-reset calls fire nothing until the next reset.
        if (isReset)
        {
            hiddenNodes.clear();
            visibleNodes.clear();
            View content = xScrollView.getScrollContent();
            if (!(content instanceof MistContainerView))
            {
                return;
            }
            DisplayNode rootNode = ((MistContainerView) content).getMountedNode();
            DisplayContainerNode containerNode = (DisplayContainerNode) rootNode;
            if (containerNode.getSubNodes() != null)
            {
                hiddenNodes.addAll(containerNode.getSubNodes());
            }
        }

        List<DisplayNode> triggerList = new LinkedList<DisplayNode>();
        for (DisplayNode node : hiddenNodes)
        {
            if (node.triggerScrollAppear(rect, APPEAR_EVENTS))
            {
                triggerList.add(node);
            }
        }
        hiddenNodes.removeAll(triggerList);

        List<DisplayNode> trigger2List = new LinkedList<DisplayNode>();
        for (DisplayNode node : visibleNodes)
        {
            if (node.triggerScrollDisappear(rect, DISAPPEAR_EVENTS))
            {
                trigger2List.add(node);
            }
        }
        visibleNodes.removeAll(trigger2List);
        // Newly appeared nodes join the visible list only after the disappear pass, so no node is
        // tested for both appearing and disappearing in one call.
        visibleNodes.addAll(triggerList);
        hiddenNodes.addAll(trigger2List);
    }

    void setOnScrollChangeListener(OnScrollListener onScrollChangeListener)
    {
        this.scrollListener = onScrollChangeListener;
    }
}
