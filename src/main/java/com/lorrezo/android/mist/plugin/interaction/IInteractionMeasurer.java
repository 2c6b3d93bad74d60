package com.lorrezo.android.mist.plugin.interaction;

import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

/**
 * 自定义文本的measure
 *
 */
public interface IInteractionMeasurer {

    /**
     * 测量文本，返回大小数组
     * @param availableWidth 可用的最大宽度
     * @param availableHeight 可用的最大高度
     * @param styleTexts 样式文字数组
     * @param maxLines 最大行数
     */
    float[] measureText(float availableWidth, float availableHeight, DisplayTextNode.StyleText[] styleTexts, int maxLines);
}
