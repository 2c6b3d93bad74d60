/*
 * Hosts a template-rendered page inside an activity. onCreate wraps the content in either a
 * scrolling or a plain container, chosen from intent extras, and then calls loadTemplate.
 * Subclasses implement loadTemplate and pass a MistItem to reload, which renders it into that
 * container and reuses the previous item's convert view. While the activity is resumed, a local
 * receiver reloads the template when an update names this page's template id. Pause and resume are
 * announced through a global broadcast, and onDestroy releases this activity's template models and
 * clears the current item.
 */
package com.lorrezo.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrezo.android.mist.core.internal.TemplateSystem;
import com.lorrezo.android.mist.flex.MistItem;

public class MistItemActivity extends Activity {
    private ViewGroup contentContainer;
    public static final String TEMPLATE_ID = "_template_id_";
    public static final String TEMPLATE_DATA = "_template_data_";
    public static final String TEMPLATE_JSON = "_template_json_";
    public static final String NEED_SCROLL = "_scroll_";
    public static final String TITLE = "_title_";
    public static final String ACTION_ACTIVITY_STATE = "broadcast_activity_state";


    protected MistItem mMistItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContaier();
        // The default container is built only if initContaier left it null, so a subclass that
        // overrides initContaier to supply its own container also skips this initial load.
        if (contentContainer == null) {
            // needScroll defaults to true, so an intent without the scroll extra gets a
            // ScrollView.
            if (needScroll()) {
                contentContainer = new ScrollView(this);
            } else {
                contentContainer = new FrameLayout(this);
            }
            contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(contentContainer);
            loadTemplate();
        }
    }

    protected void initContaier() {
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home button, triggers a template reload and is reported as
        // handled.
        loadTemplate();
        return true;
    }

    // Subclasses load the page template here.
    protected void loadTemplate(){
    }

    protected void reload(MistItem item) {
        MistItem oldItem = mMistItem;
        // Passing the old item's convert view lets renderConvertView reuse it; on the first load
        // it is null and a fresh view is built.
        View convertView = oldItem != null ? oldItem.getConvertView() : null;
        mMistItem = item;
        ViewGroup container = contentContainer;
        // Old children are removed first because a ScrollView accepts only one direct child.
        container.removeAllViews();
        View view = item.renderConvertView(this, container, convertView);
        container.addView(view);
    }

    @Override
    protected void onDestroy(){
        TemplateSystem.getInstance().clearTemplateModelImpl(this);
        super.onDestroy();
        if(mMistItem!=null){
            mMistItem.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(ACTION_ACTIVITY_STATE);
        intent.putExtra("state", "pause");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter=new IntentFilter("com.alipay.lorrezo.mist.update");
        // The receiver is registered on each resume and unregistered in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(templateUpdateReceiver,intentFilter);
        Intent intent = new Intent(ACTION_ACTIVITY_STATE);
        intent.putExtra("state", "resume");
        sendBroadcast(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(templateUpdateReceiver);
    }

    private BroadcastReceiver templateUpdateReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload happens only when the update's template_name equals this page's template
            // id; TextUtils.equals treats two nulls as equal, so a page with no id also matches an
            // update with no name.
            if(intent != null && TextUtils.equals(intent.getAction(),"com.alipay.lorrezo.mist.update")
                    && TextUtils.equals(intent.getStringExtra("template_name"),getPageTemplateName())){
                loadTemplate();
            }
        }
    };

    protected String getPageTemplateName(){
        // Returns null when the intent carries no template id extra.
        return getIntent().getStringExtra(TEMPLATE_ID);
    }

    protected boolean needScroll() {
        return getIntent().getBooleanExtra(NEED_SCROLL, true);
    }
}
