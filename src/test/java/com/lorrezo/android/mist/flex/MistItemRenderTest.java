package com.lorrezo.android.mist.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionParser;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.ele.saas.retail.im.mist.MistInitManager;
import me.ele.saas.retail.im.mist.adapter.MistParseAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MistItemRenderTest {

    static final String TEMPLATE = "{\"layout\":{\"style\":{\"width\":200,\"padding\":10,\"direction\":\"vertical\","
            + "\"border-width\":1,\"border-color\":\"#ff0000\",\"background-color\":\"#ffffff\"},"
            + "\"children\":["
            + "{\"type\":\"text\",\"style\":{\"text\":\"${shop.name}\",\"font-size\":14,\"margin-top\":5}},"
            + "{\"style\":{\"width\":50,\"height\":20,\"margin-left\":4}}]}}";

    Activity activity;

    @Before
    public void setUp() {
        MistInitManager.init(org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    MistItem render(String template, String data) {
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject(template));
        MistItem item = new MistItem(activity, MistInitManager.env, model, JSON.parseObject(data));
        item.buildDisplayNode();
        return item;
    }

    @Test
    public void templateWithDataBecomesLaidOutViewTree() {
        MistItem item = render(TEMPLATE, "{\"shop\":{\"name\":\"Fresh Fruit\"}}");
        DisplayNode root = item.getDisplayNode();
        assertEquals(2, root.getSubNodes().size());

        LayoutResult rootResult = root.getLayoutResult();
        assertEquals(200f, rootResult.size[0], 0.01f);

        DisplayTextNode text = (DisplayTextNode) root.getSubNodes().get(0);
        assertEquals("Fresh Fruit", text.rawText[0]);
        // padding 10 + border 1, then the text's own top margin
        assertEquals(11f, text.getLayoutResult().position[0], 0.01f);
        assertEquals(16f, text.getLayoutResult().position[1], 0.01f);
        assertTrue(text.getLayoutResult().size[1] > 0);

        LayoutResult box = root.getSubNodes().get(1).getLayoutResult();
        assertEquals(50f, box.size[0], 0.01f);
        assertEquals(20f, box.size[1], 0.01f);
        assertEquals(15f, box.position[0], 0.01f);
        // stacked under the text: 11 + 5 + text height
        assertEquals(16f + text.getLayoutResult().size[1], box.position[1], 0.01f);
        // content height + paddings and borders on both sides
        assertEquals(box.position[1] + 20f + 11f, rootResult.size[1], 0.01f);

        // a point in the box, converted with no target node, lands in the root's frame
        ExpressionContext ctx = new ExpressionContext();
        ctx.pushVariableWithKey("box", root.getSubNodes().get(1));
        ctx.pushVariableWithKey("pt", new PointF(1, 2));
        PointF point = (PointF) TemplateExpressionUtil.computeExpression(ExpressionParser.parse("box.convertPoint(null, pt)"), ctx);
        assertEquals(16f, point.x, 0.01f);
        assertEquals(box.position[1] + 2f, point.y, 0.01f);

        View view = item.renderConvertView(activity, new FrameLayout(activity), null);
        assertNotNull(view);
        assertEquals(200, view.getLayoutParams().width);
    }

    @Test
    public void parseAdapterRendersFetchedTemplate() {
        FrameLayout parent = new FrameLayout(activity);
        View view = new MistParseAdapter().parse(parent, JSON.parseObject(TEMPLATE),
                JSON.parseObject("{\"shop\":{\"name\":\"A\"}}"));
        assertNotNull(view);
        assertEquals(200, view.getLayoutParams().width);
        // no template, no view
        assertEquals(null, new MistParseAdapter().parse(parent, null, new JSONObject()));
    }

    @Test
    public void wrappedChildrenFlowIntoNextLine() {
        String box = "{\"style\":{\"width\":40,\"height\":10}}";
        MistItem item = render("{\"layout\":{\"style\":{\"width\":100,\"wrap\":\"wrap\"},\"children\":["
                + box + "," + box + "," + box + "]}}", "{}");
        DisplayNode root = item.getDisplayNode();
        LayoutResult third = root.getSubNodes().get(2).getLayoutResult();
        assertEquals(40f, root.getSubNodes().get(1).getLayoutResult().position[0], 0.01f);
        assertEquals(0f, third.position[0], 0.01f);
        assertEquals(10f, third.position[1], 0.01f);
        assertEquals(20f, root.getLayoutResult().size[1], 0.01f);
    }

    @Test
    public void reverseDirectionAppliesWithinWrappedLines() {
        String box = "{\"style\":{\"width\":40,\"height\":10}}";
        MistItem item = render("{\"layout\":{\"style\":{\"width\":100,\"wrap\":\"wrap\","
                + "\"direction\":\"horizontal-reverse\"},\"children\":[" + box + "," + box + "," + box + "]}}", "{}");
        DisplayNode root = item.getDisplayNode();
        assertEquals(40f, root.getSubNodes().get(0).getLayoutResult().position[0], 0.01f);
        assertEquals(0f, root.getSubNodes().get(1).getLayoutResult().position[0], 0.01f);
        assertEquals(10f, root.getSubNodes().get(2).getLayoutResult().position[1], 0.01f);
    }

    @Test
    public void typeExpressionWithoutDataBuildsPlainNode() {
        MistItem item = render("{\"layout\":{\"style\":{\"width\":100},\"children\":["
                + "{\"type\":\"${kinds[0]}\",\"style\":{\"width\":40,\"height\":10}}]}}", "{}");
        assertEquals(1, item.getDisplayNode().getSubNodes().size());
        assertEquals(10f, item.getDisplayNode().getLayoutResult().size[1], 0.01f);
    }

    @Test
    public void repeatOverNumberArrayBuildsOneNodePerValue() {
        JSONObject data = new JSONObject();
        data.put("counts", new int[]{3, 5});
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject("{\"layout\":{\"style\":{\"width\":100},\"children\":[{\"repeat\":\"${counts}\","
                        + "\"type\":\"text\",\"style\":{\"text\":\"${_item_}\"}}]}}"));
        MistItem item = new MistItem(activity, MistInitManager.env, model, data);
        item.buildDisplayNode();
        DisplayNode root = item.getDisplayNode();
        assertEquals(2, root.getSubNodes().size());
        assertEquals("5", ((DisplayTextNode) root.getSubNodes().get(1)).rawText[0]);
    }

    @Test
    public void containerKeepsViewsMountedAfterAnEarlierOneLeaves() {
        MistContainerView container = new MistContainerView(activity);
        View first = new View(activity);
        View second = new View(activity);
        View third = new View(activity);
        container.addView(first);
        container.addView(second);
        container.removeView(first);
        container.addView(third);
        assertEquals(second, container.getMountedItemAt(1));
        assertEquals(third, container.getMountedItemAt(2));
    }

    @Test
    public void containerWithPlainMatchParentParamsTakesParentSize() {
        MistContainerView container = new MistContainerView(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(300, container.getMeasuredWidth());
        assertEquals(200, container.getMeasuredHeight());
    }

    @Test
    public void gradientWithEmptyFactorsRenders() {
        MistItem item = render("{\"layout\":{\"style\":{\"width\":100},\"children\":["
                + "{\"type\":\"linear-gradient\",\"style\":{\"width\":100,\"height\":20,"
                + "\"colors\":[\"#ff0000\",\"#0000ff\"],\"factors\":[]}}]}}", "{}");
        View view = item.renderConvertView(activity, new FrameLayout(activity), null);
        assertNotNull(view);
    }

    @Test
    public void inputWithFractionalCursorRenders() {
        MistItem item = render("{\"layout\":{\"style\":{\"width\":100},\"children\":["
                + "{\"type\":\"text-field\",\"value\":\"12345\",\"cursor\":\"${pos}\","
                + "\"style\":{\"width\":100,\"height\":30}}]}}", "{\"pos\":2.5}");
        assertEquals(1, item.getDisplayNode().getSubNodes().size());
        View view = item.renderConvertView(activity, new FrameLayout(activity), null);
        assertNotNull(view);
    }
}
