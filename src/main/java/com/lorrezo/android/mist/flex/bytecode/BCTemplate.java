/*
 * Holds a decoded template as filled in by TemplateDecoder: the header version numbers, an info
 * record, a flat node array, a stylesheet and a shared value list. Most records store 16-bit
 * indexes into the value list instead of values. The accessors resolve these indexes through
 * valueAt and evaluate expressions against a caller-supplied ExpressionContext where needed. The
 * controller, data, state and sub-template accessors treat an index of 0 in the info record as
 * absent.
 */
package com.lorrezo.android.mist.flex.bytecode;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BCTemplate {
    short version;
    short versionSub;

    Info info;
    Node[] nodes;
    StyleSheet styleSheet;
    BCValueList values;

    /**
     * Only the three-byte tag and a minimum length of four bytes are checked; the version bytes
     * are not validated.
     */
    public static boolean checkFormat(byte[] data){
        return data != null && data.length > 3
                && data[0] == 'M'
                && data[1] == 'S'
                && data[2] == 'T';
    }

    public short formatVersion(){
        return version;
    }

    public short formatSubVersion(){
        return versionSub;
    }

    public int valueTypeAt(int pos){

        return values.valueTypeAt(pos);
    }

    public Object valueAt(int pos){
        return values.valueAt(pos);
    }

    public <T> T valueAt(int pos, Class<T> clazz){
        return clazz.cast(values.valueAt(pos));
    }

    public Node getLayout(){
        // The root node is the first entry of the node array, and the tree block links children
        // onto these same Node objects.
        return nodes[0];
    }

    /**
     * Value type 1 is evaluated as an expression and any other value is used as stored. The result
     * is then turned into a string, so a stored number 3.0 yields "3.0", while a missing
     * controller or a null result yields null.
     */
    public Object getController(ExpressionContext context){
        Object data = null;
        if (info != null && info.controller != 0){
            // value type 1 is an expression
            if (valueTypeAt(info.controller) == 1) {
                data = TemplateExpressionUtil.computeExpression(valueAt(info.controller, ExpressionNode.class),
                        context);
            } else {
                data = (valueAt(info.controller));
            }
        }
        return data != null ? String.valueOf(data) : null;
    }

    public Object getDataInject(ExpressionContext context){
        if (info != null && info.data != 0){
            return TemplateExpressionUtil.computeExpression(valueAt(info.data), context);
        }

        return null;
    }

    /**
     * Unlike getController, there is no type check here: the stored value goes straight to
     * computeExpression, and a null stored value skips evaluation and returns null.
     */
    public Object getState(ExpressionContext context){
        Object data = null;
        if (info != null && info.state != 0){
            Object tmpData = valueAt(info.state);
            if (tmpData != null){
                data = TemplateExpressionUtil.computeExpression(tmpData, context);
            }
        }
        return data;
    }

    public StyleSheet getStyleSheet(){
        return styleSheet;
    }

    public TemplateObject getExtra() {
        return valueAt(info.extra, TemplateObject.class);
    }

    /**
     * Returns null rather than an empty list when there are no notification pairs, and resolves
     * each key and value index through the value list.
     */
    public List<Entry> getNotifications(){
        List<Entry> events = null;
        if (info.notifications != null && info.notifications.length > 0) {
            events = new ArrayList<>(info.notifications.length);
            for (com.lorrezo.android.mist.flex.bytecode.Pair pair : info.notifications) {
                events.add(new Entry(valueAt(pair.key), valueAt(pair.value)));
            }
        }
        return events;
    }

    public TemplateObject getActions(){
        TemplateObject actions = null;
        if (info.actions != null && info.actions.length > 0) {
            actions = new TemplateObject(info.actions.length);
            for (com.lorrezo.android.mist.flex.bytecode.Pair pair : info.actions) {
                // Each action key must resolve to a String, because the cast throws
                // ClassCastException otherwise.
                actions.put(valueAt(pair.key, String.class), valueAt(pair.value));
            }
        }
        return actions;
    }

    public TemplateObject getSubTemplates() {
        TemplateObject subTemplates = null;
        if (info.extra != 0) {
            // The extra value must be a Map or the cast throws. Only a "templates" entry that is
            // itself a TemplateObject is returned, and anything else gives null.
            Map extraData = valueAt(info.extra, Map.class);
            if (extraData.containsKey("templates")) {
                Object data = extraData.get("templates");
                if (data instanceof TemplateObject) {
                    subTemplates = (TemplateObject) data;
                }
            }
        }
        return subTemplates;
    }
}
