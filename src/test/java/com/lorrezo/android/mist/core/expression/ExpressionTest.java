package com.lorrezo.android.mist.core.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.core.expression.vistible.ColorApi;
import com.lorrezo.android.mist.flex.event.MistEvent;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.ele.saas.retail.im.mist.MistInitManager;

/**
 * Parses and evaluates template expressions against a fixed data object.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    ExpressionContext ctx;

    @Before
    public void setUp() {
        MistInitManager.init(RuntimeEnvironment.getApplication());
        ctx = new ExpressionContext();
        // The variables are shop (name, open), items (two prices) and count.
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
        // Numeric results come back as some Number subtype, so they are compared through intValue.
        assertEquals(5, ((Number) eval("items[0].price + items[1].price")).intValue());
        assertEquals(Boolean.TRUE, eval("count > 2 && shop.name == 'Fresh'"));
        List<?> prices = (List<?>) eval("items.select(i -> i.price * 10)");
        assertEquals(2, prices.size());
        assertEquals(30, ((Number) prices.get(1)).intValue());
    }

    @Test
    public void missingValuesComputeToNull() {
        // A path through a missing key gives null rather than an error.
        assertNull(eval("shop.owner.name"));
        assertNull(eval("nothing"));
    }

    @Test
    public void badExpressionReturnsNull() {
        // Debug is turned off first; incomplete input is then expected to parse to null.
        ExpressionParser.setDEBUG(false);
        assertNull(ExpressionParser.parse("shop.name +"));
        assertNull(ExpressionParser.parse("(a"));
    }

    @Test
    public void stringFunctionsOnEdgeInput() {
        // The pad repeats to fill the length, so 'ab' pads an empty string to "abab".
        assertEquals("abab", eval("''.padStart(4, 'ab')"));
        assertEquals("", eval("'abc'.slice(3)"));
        assertEquals("", eval("''.substring(1)"));
        assertNull(eval("'abc'[5]"));
    }

    @Test
    public void collectionFunctionsOnEdgeInput() {
        // The nulls are skipped by max and min, but they still hold a position for indexOf, so 7
        // is at index 2.
        assertEquals(3, ((Number) eval("[1, null, 3].max()")).intValue());
        assertEquals(1, ((Number) eval("[2, null, 1].min()")).intValue());
        assertEquals(2, ((Number) eval("[null, 5, 7].indexOf(7)")).intValue());
        // Reducing a single element gives that element without calling the lambda's sum.
        assertEquals(5, ((Number) eval("[5].reduce((a, b) -> a + b)")).intValue());
    }

    @Test
    public void globalFunctionsOnEdgeInput() {
        assertEquals("5% of 10", eval("format('%d%% of %d', 5, 10)"));
        // The input exceeds int range. 1700000000123 mod 60 is 23.
        assertEquals(23, ((Number) eval("fmod(1700000000123, 60)")).intValue());
    }

    @Test
    public void colorTextAndEventConsume() {
        ctx.pushVariableWithKey("Color", ColorApi.INSTANCE);
        // Each channel becomes two lowercase hex digits: 10, 11, 12 gives #0a0b0c.
        assertEquals("#0a0b0c", eval("Color.rgb(10, 11, 12).stringRGB"));
        MistEvent event = new MistEvent();
        ctx.pushVariableWithKey("event", event);
        eval("event.consume()");
        assertTrue(event.isConsumed());
    }

    @Test
    public void malformedCallsAndListsAreRefused() {
        ExpressionParser.setDEBUG(false);
        assertNull(ExpressionParser.parse("shop.name.concat('a',)"));
        assertNull(ExpressionParser.parse("(1, , 2)"));
        assertNull(ExpressionParser.parse("(a) ->"));
    }

    @Test
    public void overloadsWithOtherArgumentCountsAreCalled() {
        // The overload is picked by argument count: in "abcb", 'b' is first at 1, and at 3 when
        // the search starts at 2.
        ctx.pushVariableWithKey("sb", new StringBuilder("abcb"));
        assertEquals(1, ((Number) eval("sb.indexOf('b')")).intValue());
        assertEquals(3, ((Number) eval("sb.indexOf('b', 2)")).intValue());
    }
}
