package com.lorrezo.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.activity.MistItemActivity;
import com.lorrezo.android.block.delegate.DynamicDelegatesManager;
import com.lorrezo.android.mist.api.Template;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.MistTemplateModelImpl;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.im.mist.MistInitManager;

/**
 * Renders template-driven blocks from data into a RecyclerView and into a one-item activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockSystemTest {

    /**
     * The width is fixed at 120, and the height is bound to the data key "h", so each item can
     * pick its own height.
     */
    static final String CARD = "{\"layout\":{\"style\":{\"width\":120,\"height\":\"${h}\"}}}";

    Activity activity;

    @Before
    public void setUp() {
        MistInitManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Parses CARD straight into the model, so it counts as loaded without anything being fetched.
     */
    static TemplateModel loadedCard() {
        TemplateModel model = new TemplateModel("card", "{}", null);
        new MistTemplateModelImpl(MistInitManager.env, model)
                .parseTemplateConfig(new Template(), JSON.parseObject(CARD), "{}");
        return model;
    }

    /**
     * The height goes into bizData, e.g. 30 gives {"h":30}.
     */
    static DynamicModel item(TemplateModel card, int height) {
        DynamicModel model = new DynamicModel();
        model.templateModel = card;
        model.bizData = JSON.parseObject("{\"h\":" + height + "}");
        return model;
    }

    /**
     * Fills the adapter's protected fields directly with the shared delegates and the parsed
     * items.
     */
    static class Adapter extends BlockSystemAdapter<IDelegateData> {
        Adapter(DynamicDelegatesManager<List<IDelegateData>> delegates, List<IDelegateData> items) {
            mDelegatesManager = delegates;
            mItems = items;
        }
    }

    @Test
    public void templateBlocksRenderInRecyclerView() {
        TemplateModel card = loadedCard();
        assertTrue(card.isLoaded());
        DynamicDelegatesManager<List<IDelegateData>> delegates = new DynamicDelegatesManager<>();
        BlockSystem<DynamicModel> blocks = new BlockSystem<>(activity, MistInitManager.env, delegates);
        // No templates are passed because the card is already loaded. parseInUI then returns one
        // entry per item handed to processInWorker.
        blocks.processInWorker(Collections.<TemplateModel>emptyList(),
                Arrays.asList(item(card, 30), item(card, 50)), true, new BlockSystem.BlockSystemCallback());
        List<IDelegateData> items = blocks.parseInUI();
        assertEquals(2, items.size());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter(delegates, items));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Measure and layout are run by hand at an exact 480x800, so the children exist without
        // waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        float density = activity.getResources().getDisplayMetrics().density;
        // Template sizes are dp, so height 50 becomes round(50 * density) pixels, e.g. 100 at
        // density 2.0.
        assertEquals(Math.round(50 * density), list.getChildAt(1).getLayoutParams().height);
        assertTrue(list.getChildAt(0) instanceof MistContainerView);
    }

    @Test
    public void missingEnvIsRefused() {
        try {
            // A null env must throw. assertTrue(false) fails the test if the constructor returns.
            new BlockSystem<DynamicModel>(activity, null, new DynamicDelegatesManager<List<IDelegateData>>());
            assertTrue(false);
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("should not null"));
        }
    }

    /**
     * Builds its item from the template JSON and data carried in the intent extras.
     */
    public static class CardActivity extends MistItemActivity {
        @Override
        protected void loadTemplate() {
            MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env,
                    getPageTemplateName(), "{}", JSON.parseObject(getIntent().getStringExtra(TEMPLATE_JSON)));
            MistItem item = new MistItem(this, MistInitManager.env, model,
                    JSON.parseObject(getIntent().getStringExtra(TEMPLATE_DATA)));
            item.buildDisplayNode();
            reload(item);
        }
    }

    @Test
    public void mistItemActivityShowsOneItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)
                .putExtra(MistItemActivity.TEMPLATE_ID, "card")
                .putExtra(MistItemActivity.TEMPLATE_JSON, CARD)
                .putExtra(MistItemActivity.TEMPLATE_DATA, "{\"h\":40}")
                .putExtra(MistItemActivity.NEED_SCROLL, false);
        CardActivity activity = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child is the container, which holds exactly one rendered item.
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        assertEquals(1, container.getChildCount());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), container.getChildAt(0).getLayoutParams().height);
    }
}
