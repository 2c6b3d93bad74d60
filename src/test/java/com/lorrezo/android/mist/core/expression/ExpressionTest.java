package com.lorrezo.android.mist.core.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.ele.saas.retail.im.mist.MistInitManager;

@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    ExpressionContext ctx;

    @Before
    public void setUp() {
        MistInitManager.init(RuntimeEnvironment.getApplication());
        ctx = new ExpressionContext();
        ctx.pushVariablesObject(JSON.parseObject(
                "{\"shop\":{\"name\":\"Fresh\",\"open\":true},\"items\":[{\"price\":2},{\"price\":3}],\"count\":3}"));
    }

    Object eval(String code) {
        return TemplateExpressionUtil.computeExpression(ExpressionParser.parse(code), ctx);
    }

    @Test
    public void boundValuesConditionsAndLoops() {
        assertEquals("Fresh", eval("shop.name"));
        assertEquals("open", eval("shop.open ? 'open' : 'closed'"));
        assertEquals(5, ((Number) eval("items[0].price + items[1].price")).intValue());
        assertEquals(Boolean.TRUE, eval("count > 2 && shop.name == 'Fresh'"));
        List<?> prices = (List<?>) eval("items.select(i -> i.price * 10)");
        assertEquals(2, prices.size());
        assertEquals(30, ((Number) prices.get(1)).intValue());
    }

    @Test
    public void missingValuesComputeToNull() {
        assertNull(eval("shop.owner.name"));
        assertNull(eval("nothing"));
    }

    @Test
    public void badExpressionReturnsNull() {
        ExpressionParser.setDEBUG(false);
        assertNull(ExpressionParser.parse("shop.name +"));
        assertNull(ExpressionParser.parse("(a"));
    }
}
