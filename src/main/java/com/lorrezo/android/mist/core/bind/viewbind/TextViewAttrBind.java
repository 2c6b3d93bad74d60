/*
 * Extends the base view binding for text views. After the base attributes, it applies text, text
 * color, compound drawables and the line limit, in that order. Text can be a "@" string resource,
 * HTML when it contains tags, or plain text. A color is either a "@" resource name or a color
 * string, with def_textColor as the fallback. Side drawables are resolved only from "@" resource
 * names. Images inside HTML are loaded through HtmlImageGetter.
 */
package com.lorrezo.android.mist.core.bind.viewbind;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.core.internal.RUtils;
import com.lorrezo.android.mist.delegate.TextViewDelegate;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.util.ImageLoader;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Map;

public class TextViewAttrBind extends ViewAttrBind{
    @Override
    public void onBindData(final Env env, final TemplateContext tplCtx, final ViewDelegate viewDelegate, final Map<String, Object> attributes, Actor actor) {
        super.onBindData(env, tplCtx, viewDelegate, attributes, actor);
        // A null or empty map stops here, after the base binding has already returned early for
        // the same reason.
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        // The delegate must be a TextViewDelegate; any other delegate type fails this cast.
        TextViewDelegate textViewDelegate = (TextViewDelegate) viewDelegate;
        bindText(env, getPackageName(), textViewDelegate, attributes);
        bindTextColor(textViewDelegate, attributes);
        bindDrawables(env, textViewDelegate, attributes);
        bindMaxLine(textViewDelegate, attributes);

    }

    private void bindText(Env env, String packageName, TextViewDelegate viewDelegate, Map<String, Object> attributes) {
        if (attributes.containsKey("text")) {
            Object textObj = attributes.get("text");
            String text;
            // A "text" key mapped to null falls back to def_text. getStringValue returns "" when
            // that key is missing, so the result is an empty string.
            if (textObj == null) {
                text = getStringValue(viewDelegate.getContext(), "def_text", attributes);
                if(text == null){
                    text = "";
                }
            } else {
                text = textObj.toString();
            }
            // The whole value, such as "@string/title", is looked up with defType "string". If the
            // id is not positive, the literal "@string/title" text is what gets shown on the view.
            if(text.startsWith("@")){//e.g @string/test_string
                Resources resources = viewDelegate.getResources();
                try{
                    int id = resources.getIdentifier(text,"string",packageName);
                    if(id>0){
                        text = resources.getString(id);
                    }
                }catch (Throwable e){
                    KbdLog.e("error occur while get string resource : "+text,e);
                }
            }else if (text.contains("<") && (text.contains("</") || text.contains("/>"))){
                //this is html text
                Spanned result = null;
                // This branch is reached when the text has "<" together with a closing "</" or a
                // self-closing "/>". For example, "<b>hi</b>" is rendered as HTML, while "a < b"
                // stays plain text. If parsing fails, the error is logged and the return leaves
                // the previous text in place.
                try{
                    result = Html.fromHtml(text, new HtmlImageGetter(env, viewDelegate), null);
                    viewDelegate.setText(result);
                }catch (Throwable e){
                    KbdLog.e("Error occur while show html:"+text,e);
                }

                return;
            }
            viewDelegate.setText(text);
        }
    }

    private void bindTextColor(TextViewDelegate viewDelegate, Map<String, Object> attributes) {
        if (attributes.containsKey("textColor")) {
            String textColor = getStringValue(viewDelegate.getContext(), "textColor", attributes);
            // getStringValue never returns null, so a textColor mapped to null becomes "" here and
            // goes on to the parse path below.
            if(textColor.startsWith("@")){
                Resources resources = viewDelegate.getResources();
                try{
                    // Because defType is null, the full "@color/name" form is needed to resolve.
                    // If getColor throws NotFoundException, the same id is retried as a
                    // ColorStateList, for example a selector resource.
                    int id = resources.getIdentifier(textColor,null,getPackageName());
                    if(id>0){
                        try {
                            int color = resources.getColor(id);
                            viewDelegate.setTextColor(color);
                        }catch (Resources.NotFoundException e){
                            KbdLog.e("error occur while get color : "+textColor+" with id="+id+" then try ColorStateList.",e);
                            viewDelegate.setTextColor(resources.getColorStateList(id));
                        }
                    }
                }catch (Throwable e){
                    KbdLog.e("error occur while get string resource : "+textColor,e);
                }

                // A "@" value never falls through to parsing or to def_textColor, even when the
                // lookup failed.
                return;
            }
            // A value such as "#FF0000" is applied directly. An empty or unparsable value makes
            // getColorValue return null, and then def_textColor is tried instead.
            Integer color = getColorValue(viewDelegate.getContext(), "textColor", attributes);
            if (color != null) {
                viewDelegate.setTextColor(color.intValue());
            } else {
                color = getColorValue(viewDelegate.getContext(), "def_textColor", attributes);
                if (color != null) {
                    viewDelegate.setTextColor(color.intValue());
                }
            }
        }
    }

    private void bindDrawables(Env env, TextViewDelegate viewDelegate, Map<String,Object> attributes) {
        // The slots are ordered left, top, right, bottom, which matches
        // setCompoundDrawablesWithIntrinsicBounds. A present key whose value is not a Map fails
        // the cast, and a null value leaves its slot empty.
        Map<String, Object>[] maps = new Map[4];
        boolean needBind = false;
        if (attributes.containsKey("drawableLeft")) {
            maps[0] = (Map<String, Object>) attributes.get("drawableLeft");
            needBind = true;
        }
        if (attributes.containsKey("drawableTop")) {
            maps[1] = (Map<String, Object>) attributes.get("drawableTop");
            needBind = true;
        }
        if (attributes.containsKey("drawableRight")) {
            maps[2] = (Map<String, Object>) attributes.get("drawableRight");
            needBind = true;
        }
        if (attributes.containsKey("drawableBottom")) {
            maps[3] = (Map<String, Object>) attributes.get("drawableBottom");
            needBind = true;
        }
        // Existing drawables are touched only when at least one of the four keys is present. When
        // any key is present, every side without a resolved drawable is set to null.
        if (needBind) {
            applyDrawables(env, viewDelegate, maps);
        }
    }

    private void applyDrawables(Env env, TextViewDelegate viewDelegate, Map[] maps) {
        Drawable[] drawables = new Drawable[4];

        for (int i = 0; i < maps.length; i ++) {
            Map<String, Object> map = maps[i];
            if (map != null) {
                String src = getStringValue(viewDelegate.getContext(), "src", map);
                // Only "@" sources are resolved. Any other source, such as a URL, leaves its slot
                // null, so that side ends up with no drawable.
                if (src.startsWith("@")) {
                    drawables[i] = getResourceDrawable(env, viewDelegate, src);
                }
            }
        }
        setCompoundDrawables(viewDelegate, drawables);
    }
    private void setCompoundDrawables(TextViewDelegate textViewDelegate, Drawable[] drawables) {
        // applyDrawables always passes four entries, so this guard returns only for a null or
        // shorter array.
        if (drawables == null || drawables.length <= 3) {
            return;
        }
        textViewDelegate.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private Drawable getResourceDrawable(Env env, TextViewDelegate viewDelegate, String src) {
        // An unresolved resource name gives id 0, which leaves that side without a drawable.
        int resourceId = RUtils.getResource(env, viewDelegate.getContext(), src);
        if (resourceId == 0) {
            return null;
        }
        return viewDelegate.getResources().getDrawable(resourceId);
    }

    private void bindMaxLine(TextViewDelegate viewDelegate, Map<String, Object> attributes){
        if(attributes.containsKey("maxLine")){
            Object limitValue = attributes.get("maxLine");
            // The limit defaults to 1 and is clamped to at least 1. For example, 3 or "3" gives
            // multi-line text capped at 3 lines. A value of 0, -2 or "abc" ends as 1, which means
            // single line.
            int limit = 1;
            if(limitValue instanceof Number){
                limit = Math.max(((Number)limitValue).intValue(),1);
            }else{
                try{
                    limit = Math.max(Integer.parseInt(String.valueOf(limitValue)) , 1);
                }catch(Throwable ignored){}
            }


            if(limit > 1){
                viewDelegate.setSingleLine(false);
                viewDelegate.setMaxLines(limit);
            }else{
                viewDelegate.setSingleLine(true);
            }
        }
    }

    /**
     * Html.fromHtml calls getDrawable with the source of each image tag. Each source is loaded as
     * a local image, non-strict and without auto sizing.
     */
    class HtmlImageGetter implements Html.ImageGetter{
        Env env;
        TextViewDelegate delegate;
        HtmlImageGetter(Env env, TextViewDelegate textViewDelegate){
            this.env = env;
            this.delegate = textViewDelegate;
        }
        @Override
        public Drawable getDrawable(String source) {
            return ImageLoader.loadLocalImage(env, delegate, source, false /*strict*/, false /*autoSize*/);
        }
    }

}
