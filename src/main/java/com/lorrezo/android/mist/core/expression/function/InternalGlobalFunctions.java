/*
 * Registers the built-in functions that template expressions can call, and implements each one as
 * a small AbsGlobalFunction subclass. init() fills the GlobalFunctionManager singleton with
 * name-to-instance pairs. The expression engine later calls either compute, which gets the raw
 * argument nodes, or invoke, which gets the ExpressionListNode and a ctx object (an ItemController
 * for the view-related functions). Each function evaluates its own arguments against the shared
 * ExpressionContext and coerces bad input to defaults such as 0, NaN or 1. Several rely on context
 * keys ("env", "_density_", "_event_object_", "_mistitem_", "___function_stack") that the caller
 * must fill before those functions run.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.core.expression.ExpCache;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionParser;
import com.lorrezo.android.mist.core.expression.FunctionStack;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.LiteralNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.vistible.ColorApi;
import com.lorrezo.android.mist.core.expression.vistible.MistRectF;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.text.LayoutMeasureUtil;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

public class InternalGlobalFunctions {


	/**
	 * Boxed as a Float holding Float.MAX_VALUE, so the HUGENUM expression function hands scripts a
	 * Float rather than a Double.
	 */
	public static final Number
		HUGENUM = Float.MAX_VALUE;

	/**
	 * Must run before any expression resolves these names. Each call builds fresh function
	 * instances, and every instance is shared by all later calls to its name.
	 */
	public static void init() {
		GlobalFunctionManager manager = GlobalFunctionManager.getInstance();
		manager.registerFunction("__return", new ReturnValueFunction());
		manager.registerFunction("__declare", new DeclareFunction());
		manager.registerFunction("__assign", new AssignFunction());
		manager.registerFunction("format", new format());
		manager.registerFunction("number", new number());
		manager.registerFunction("random", new random());
		manager.registerFunction("eval", new evaluate());
		manager.registerFunction("max", new max());
		manager.registerFunction("min", new min());
		manager.registerFunction("pow", new pow());
		manager.registerFunction("fmod", new fmod());
		manager.registerFunction("for", new forLoop());
        manager.registerFunction("urlEncode", new urlEncode());

        manager.registerFunction("urlDecode", new urlDecode());

        manager.registerFunction("htmlEncode", new htmlEncode());
        manager.registerFunction("PI", new MathConst(ConstType.PI));
		manager.registerFunction("E", new MathConst(ConstType.E));
		manager.registerFunction("HUGENUM", new MathConst(ConstType.HUGENUM));
		manager.registerFunction("point", new point());
		manager.registerFunction("log", new MathLog(Math.E));
		manager.registerFunction("log2", new MathLog(2d));
		manager.registerFunction("log10", new MathLog(10d));
		manager.registerFunction("invokeStaticIgnoreSignature", new invokeStaticIgnoreSignature());
		// One instance is bound to two names, so both names compute the same text height.
		textHeight textHeight = new textHeight();
		manager.registerFunction("heightWithFontSize_width_lineSpacing", textHeight);
		manager.registerFunction("lineTextHeight", textHeight);
		manager.registerFunction("updateState", new UpdateStateFunction());
		manager.registerFunction("$", new FindViewByIdFunction());
		manager.registerFunction("animation", new AnimatorFunctionExecutor.CreateAnimatorFunction());
		manager.registerFunction("animationGroup", new AnimatorFunctionExecutor.CreateAnimatorGroupFunction());
		manager.registerFunction("dismiss", new DismissDialogFunction());
		manager.registerFunction("print", new PrintFunction());
		manager.registerFunction("alert", new AlertFunction());
		manager.registerFunction("isNull", new isNull());
		manager.registerFunction("parseJson", new parseJSON());
		manager.registerFunction("toJson", new toJSON());
		manager.registerFunction("with", new WithFunction());
		manager.registerFunction("findNode", new FindNodeFunction());
		manager.registerFunction("point", new NewPointFunction());
		manager.registerFunction("lerp", new LerpFunction());
		manager.registerFunction("currentTime", new TimeStampFunction());
		manager.registerFunction("formatTime", new TimeFormatFunction());
		manager.registerFunction("compareVersion", new CompareAppVersionFunction());
		manager.registerFunction("sin", new NumberMathFunc(Type.SIN));
        manager.registerFunction("cos", new NumberMathFunc(Type.COS));
        manager.registerFunction("tan", new NumberMathFunc(Type.TAN));
        manager.registerFunction("abs", new NumberMathFunc(Type.ABS));
        manager.registerFunction("sign", new NumberMathFunc(Type.SIGN));
        manager.registerFunction("trunc", new NumberMathFunc(Type.TRUNC));
        manager.registerFunction("sqrt", new NumberMathFunc(Type.SQRT));
        manager.registerFunction("ceil", new NumberMathFunc(Type.CEIL));
        manager.registerFunction("floor", new NumberMathFunc(Type.FLOOR));
        manager.registerFunction("round", new NumberMathFunc(Type.ROUND));
		manager.registerFunction("rect", new NewRectFunction());
	}

	private static class ReturnValueFunction extends AbsGlobalFunction {


		/**
		 * Evaluates only the first argument and marks it as a return value. Null and VOID results
		 * are replaced by fresh Value objects rather than calling makeReturn on the shared
		 * Value.NULL and Value.VOID constants.
		 */
		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			Value value = null;
			// With no arguments, value stays null and the call returns a null return value.
			if(param != null && param.getExpressionList() != null && !param.getExpressionList().isEmpty()){
				value = param.getExpressionList().get(0).compute(context);
			}

			if (value == null || value == Value.NULL) {
				// return null
				value = new Value(null, null, 1);
			} else if (value == Value.VOID) {
				// return void
				value = new Value("void", void.class, 1);
			} else {
				value.makeReturn();
			}

			return value;
		}

	}

	/**
	 * fun __assign(key, value)
	 */
	private static class AssignFunction extends AbsGlobalFunction {


		/**
		 * Only changes a variable that already exists in the context. The first argument must
		 * evaluate to a String key. The new value is returned, so an assignment can be used inside
		 * a larger expression.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.size() < 2) {
				return null;
			}
			Object nameObj = TemplateExpressionUtil.computeExpression(params.get(0), context);
			String key = null;
			if (nameObj instanceof String) {
				key = (String) nameObj;
			}
			if (key == null) {
				return null;
			}

			// The right-hand side is evaluated only when the key exists, so for an undefined key
			// its side effects never happen; the call logs an error and returns null.
			if (context.containsKey(key)) {
				Object value = TemplateExpressionUtil.computeExpression(params.get(1), context);
				context.setValue(key, value);
				return value;
			} else {
				KbdLog.e(key + " is not defined.");
			}
			return null;
		}
	}

	private static class DeclareFunction extends AbsGlobalFunction {


		/**
		 * Pushes a new variable whatever keys already exist. The call itself always yields null.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.size() < 2) {
				return null;
			}
			Object nameObj = TemplateExpressionUtil.computeExpression(params.get(0), context);
			String key = null;
			if (nameObj instanceof String) {
				key = (String) nameObj;
			}
			if (key == null) {
				return null;
			}

			Object value = TemplateExpressionUtil.computeExpression(params.get(1), context);
			context.pushVariableWithKey(key, value);

			// The name is recorded in the FunctionStack stored under "___function_stack" when one
			// is present; outside such a stack nothing is recorded.
			Value stack = context.valueForKey("___function_stack");
			if (stack != null && stack.value instanceof FunctionStack) {
				((FunctionStack) stack.value).identifiers.add(key);
			}

			return null;
		}
	}

	/**
	 * argument list {left, top, width, height}
	 */
	private static class NewRectFunction extends AbsGlobalFunction {

		/**
		 * Missing or non-numeric arguments become 0, and arguments past the fourth are ignored.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			float[] values = new float[]{0f, 0f, 0f, 0f};

			int size = Math.min(4, params != null ? params.size() : 0);
			for (int i = 0; i < size; i++) {
				Object number = TemplateExpressionUtil.computeExpression(params.get(i), context);
				values[i] = number instanceof Number ? ((Number) number).floatValue() : 0f;
			}

			// Width and height are turned into right and bottom edges, e.g. rect(10, 20, 30, 40)
			// gives left 10, top 20, right 40, bottom 60.
			return new MistRectF(values[0], values[1], values[0] + values[2], values[1] + values[3]);
		}
	}

	private static class NumberMathFunc extends AbsGlobalFunction {

		/**
		 * Fixed at construction; one instance exists per registered math name.
		 */
		private Type type = Type.NONE;

		NumberMathFunc(Type type) {
			this.type = type;
		}

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			// Calling with no argument still applies the operation to 0, so cos() yields 1.0 and
			// sin() yields 0.0.
			if (params == null || params.isEmpty()) {
				return apply(0d);
			}
			Double number = 0d;
			Object arg = TemplateExpressionUtil.computeExpression(params.get(0), context);
			if (arg instanceof Number) {
				number = ((Number) arg).doubleValue();
			}

			// A NaN argument is treated as 0 before the operation.
			if (Double.isNaN(number)) {
				number = 0d;
			}
			return apply(number);
		}

		private double apply(double number) {
			switch (type) {
				case SIN:
					return Math.sin(number);
				case COS:
					return Math.cos(number);
				case TAN:
					return Math.tan(number);
				case ABS:
					return Math.abs(number);
				case SIGN:
					return Math.signum(number);
				case TRUNC:
					// Truncates toward zero, e.g. -2.7 gives -1 * floor(2.7) = -2.0.
					return Math.signum(number) * Math.floor(Math.abs(number));
				case SQRT:
					return Math.sqrt(number);
				case CEIL:
					return Math.ceil(number);
				case FLOOR:
					return Math.floor(number);
				case ROUND:
					// Math.round(double) returns a long that is widened back to double here;
					// halves round upward, so -2.5 gives -2.0.
					return Math.round(number);
				// NONE, or any type without a case, yields 0.
				default:
					return 0d;
			}
		}
	}

	enum Type {
		NONE,
		SIN,
		COS,
		TAN,
		ABS,
		SIGN,
		TRUNC,
		SQRT,
		CEIL,
		FLOOR,
		ROUND
	}

	private static class CompareAppVersionFunction extends AbsGlobalFunction {

		/**
		 * Returns 1, 0 or -1 depending on whether the given dotted version is above, equal to or
		 * below env.appVersion. An empty or missing argument gives 0.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty()) {
				return 0;
			}
			Object arg = TemplateExpressionUtil.computeExpression(params.get(0), context);
			String version = arg != null ? String.valueOf(arg) : "";
			if (TextUtils.isEmpty(version)) {
				return 0;
			}
			// The regex escape makes the split happen on literal dots.
			String[] versionParts = version.split("\\.");
			// Requires "env" to hold a Map whose "appVersion" entry is a String.
			String appVersion = (String) ((Map) context.valueForKey("env").value).get("appVersion");
			String[] appVersionParts = appVersion.split("\\.");
			int cmp = 0;
			// Compares part by part and stops at the first difference, e.g. "10.2" against app
			// "9.10" gives 10 - 9 > 0 on the first part, so the result is 1.
			for (int i = 0; cmp == 0 && i < Math.min(versionParts.length, appVersionParts.length); i++) {
				int versionPart = FlexParseUtil.parseIntValue(versionParts[i], -1);
				int appVersionPart = FlexParseUtil.parseIntValue(appVersionParts[i], -1);
				// A positive product means both parts parsed as positive ints, or both failed and
				// gave -1 each, which yields 0. A zero part makes the product 0, so it falls
				// through to plain string comparison.
				if (versionPart * appVersionPart > 0) {
					cmp = versionPart - appVersionPart;
				} else if (!TextUtils.isEmpty(versionParts[i])) {
					cmp = versionParts[i].compareTo(appVersionParts[i]);
				} else {
					cmp = 0;
				}
			}
			// When the shared prefix is equal, the longer version wins, e.g. "1.2.1" against "1.2"
			// gives 1.
			if (cmp == 0) {
				cmp = versionParts.length - appVersionParts.length;
			}
			cmp = cmp > 0 ? 1 : (cmp < 0 ? -1 : cmp);
			KbdLog.d("compareVersion(" + version + ") app = " + appVersion + " ret = " + cmp);
			return cmp;
		}
	}


	private static class TimeFormatFunction extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty()) {
				return null;
			}
			Object formatArg = TemplateExpressionUtil.computeExpression(params.get(0), context);

			String format = formatArg instanceof String ? (String) formatArg : "yyyy-MM-dd HH:mm:ss";

			Object timeArg = params.size() > 1 ? TemplateExpressionUtil.computeExpression(params.get(1), context) : null;

			long time = timeArg instanceof Number ? ((Number) timeArg).longValue() : System.currentTimeMillis();

			return formatTime(format, time);
		}
	}

	/**
	 * Builds a new SimpleDateFormat on each call with the default locale. An invalid pattern
	 * throws IllegalArgumentException, which logs its message; other failures log time and
	 * pattern. Both paths return an empty string.
	 */
	private static String formatTime(String format, long ms) {
		Date date = new Date(ms);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			return sdf.format(date);
		} catch (Throwable throwable) {
			if (throwable instanceof IllegalArgumentException) {
				KbdLog.e("formatTime error:" + throwable.getMessage());
			} else {
				KbdLog.e("formatTime error: time=" + ms + " format=" + format);
			}
		}
		return "";
	}

	private static class TimeStampFunction extends AbsGlobalFunction {

		/**
		 * Ignores its arguments and returns epoch milliseconds as a Long.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> arguments) {
			return System.currentTimeMillis();
		}
	}

	// lerp(percent/number, startPoint/number, endPoint/number)
	private static class LerpFunction extends AbsGlobalFunction {

		/**
		 * The percent is clamped to [0, 1], e.g. lerp(0.25, 10, 30) gives 10 + 20 * 0.25 = 15.0 as
		 * a Float, and lerp(1.5, 10, 30) gives 30.0.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> arguments) {
			if (arguments == null || arguments.size() < 3) {
				return null;
			}
			ExpressionNode argA = arguments.get(0);
			ExpressionNode argB = arguments.get(1);
			ExpressionNode argC = arguments.get(2);

			if (argA == null || argB == null || argC == null) {
				return null;
			}

			Value a = argA.compute(context);
			if (a == null || !(a.value instanceof Number)) {
				return null;
			}

			float aValue = ((Number) a.value).floatValue();
			aValue = Math.max(0f, Math.min(1f, aValue));

			Value b = argB.compute(context);
			Value c = argC.compute(context);

			PointF bPoint = null;
			PointF cPoint = null;

			// The endpoints must share a type: PointF is tried first, then Number, then MistColor.
			// Mixed or unsupported pairs return null.
			if (b != null && b.value instanceof PointF &&
					c != null && c.value instanceof PointF) {
				bPoint = (PointF) b.value;
				cPoint = (PointF) c.value;

				float x = bPoint.x + (cPoint.x - bPoint.x) * aValue;
				float y = bPoint.y + (cPoint.y - bPoint.y) * aValue;
				return new PointF(x, y);
			}

			if (b != null && b.value instanceof Number &&
					c != null && c.value instanceof Number) {
				float bValue = ((Number) b.value).floatValue();
				float cValue = ((Number) c.value).floatValue();
				return bValue + (cValue - bValue) * aValue;
			}

			if (b != null && b.value instanceof ColorApi.MistColor &&
					c != null && c.value instanceof ColorApi.MistColor) {
				ColorApi.MistColor bColor = (ColorApi.MistColor) b.value;
				ColorApi.MistColor cColor = (ColorApi.MistColor) c.value;
				// Colours are blended by ColorApi's shared evaluator with the clamped fraction.
				return ColorApi.COLOR_EVALUATOR.evaluate(aValue, bColor, cColor);
			}

			return null;
		}
	}

	// point(x, y)
	private static class NewPointFunction extends AbsGlobalFunction {

		/**
		 * Fewer than two arguments, or either argument not numeric, gives a point at (0, 0).
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> arguments) {
			if (arguments == null || arguments.size() < 2) {
				return new PointF();
			}
			Value xValue = arguments.get(0).compute(context);
			Value yValue = arguments.get(1).compute(context);
			if (xValue != null && xValue.value instanceof Number &&
					yValue != null && yValue.value instanceof Number) {
				return new PointF(((Number) xValue.value).floatValue(), ((Number) yValue.value).floatValue());
			} else {
				return new PointF();
			}
		}
	}

	private static class WithFunction extends AbsGlobalFunction {
		/**
		 * The last argument must be a lambda node. Every preceding argument is evaluated and
		 * unwrapped in order and becomes a lambda parameter.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.size() < 2) {
				return null;
			}

			ExpressionNode processNode = params.get(params.size() - 1);
			if (!(processNode instanceof LambdaExpressionNode)) {
				return null;
			}
			LambdaExpressionNode lambda = (LambdaExpressionNode) processNode;
			List<Object> lambdaParams = new ArrayList<>();
			for (ExpressionNode node : params.subList(0, params.size() - 1)) {
				Value value = node.compute(context);
				lambdaParams.add(value != null ? value.value : null);
			}
			// Parameters are set on the parsed lambda node itself, so this must precede compute.
			lambda.prepareParameters(lambdaParams);
			Value result = lambda.compute(context);
			return result != null ? result.value : null;
		}
	}

	private static class toJSON extends AbsGlobalFunction {
		/**
		 * Serializes the evaluated argument with fastjson. A null argument or a serialization
		 * failure yields null; the failure is printed.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty() || params.get(0) == null) {
				return null;
			}
			Value itemValue = params.get(0).compute(context);
			if (itemValue == null || itemValue.value == null) {
				return null;
			}

			try {
				return JSON.toJSONString(itemValue.value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return null;
		}
	}

	private static class parseJSON extends AbsGlobalFunction {
		/**
		 * Any value is turned into text with String.valueOf before parsing, so a number argument
		 * parses as that number.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty() || params.get(0) == null) {
				return null;
			}
			Value itemValue = params.get(0).compute(context);
			if (itemValue == null || itemValue.value == null) {
				return null;
			}
			String jsonString = String.valueOf(itemValue.value);
			try {
				return JSON.parse(jsonString);
			} catch (Exception exception) {
				exception.printStackTrace();
				// On a parse failure the result is an empty container, not null: an empty
				// JSONArray when the text starts with "[", otherwise an empty JSONObject.
				if (jsonString.startsWith("[")) {
					return new JSONArray();
				} else {
					return new JSONObject();
				}
			}
		}
	}

	private static class isNull extends AbsGlobalFunction {
		/**
		 * A missing argument, a null node and a null Value all count as null.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty()) {
				return Boolean.TRUE;
			}
			ExpressionNode node = params.get(0);
			if (null == node) {
				return Boolean.TRUE;
			}
			Value value = node.compute(context);
			if (value == null) {
				return Boolean.TRUE;
			}
			return null == value.value;
		}
	}

	private static class PrintFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			ItemController controller = ctx instanceof ItemController ? (ItemController) ctx : null;
			if (controller == null) {
				return Value.NULL;
			}
			List<ExpressionNode> params = param != null ? param.getExpressionList() : null;
			if (params == null || params.isEmpty()) {
				return Value.NULL;
			}

			Value value = params.get(0).compute(context);

			JSONObject log = new JSONObject();
			JSONObject detail = new JSONObject();
			detail.put("time", System.currentTimeMillis());
			// The template name comes from the MistItem stored under "_mistitem_"; an empty string
			// is logged when it is absent.
			Value rootNodeData = context.valueForKey("_mistitem_");
			detail.put("tplId",
					(rootNodeData != null && rootNodeData.value instanceof MistItem) ?
							((MistItem) rootNodeData.value).getTemplateModel().getName() : "");
			detail.put("content", TemplateExpressionUtil.valueToString(value));
			detail.put("level", 2);
			detail.put("tag", "mist-log");
			log.put("logMessage", detail);
			KbdLog.d("[mist-log]" + log.toJSONString());
			return value;
		}

	}

	private static class AlertFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			final ItemController controller = ctx instanceof ItemController ? (ItemController) ctx : null;
			if (controller == null) {
				return Value.NULL;
			}
			List<ExpressionNode> params = param != null ? param.getExpressionList() : null;
			if (params == null || params.isEmpty()) {
				return Value.NULL;
			}

			final Value value = params.get(0).compute(context);
			final Context _ctx = controller.getMistItem().getMistContext().context;
			// Dialogs must be built on the main thread, so calls from other threads are posted
			// through the mist context's runOnUiThread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new AlertDialog.Builder(_ctx).setCancelable(
						false).setMessage(TemplateExpressionUtil.valueToString(value)).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).show();

			} else {
				controller.getMistItem().getMistContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(_ctx).setCancelable(
								false).setMessage(TemplateExpressionUtil.valueToString(value)).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								}).show();
					}
				});
			}
			return value;
		}
	}

	private static class DismissDialogFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			ItemController controller = (ItemController) ctx;
			controller.getMistItem().getDialogInterface().dismiss();
			return Value.VOID;
		}
	}

	private static class FindNodeFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			ItemController controller = (ItemController) ctx;
			if (param.getExpressionList().size() > 0) {
				Value value = param.getExpressionList().get(0).compute(context);
				if (value != null && value.value != null) {
					List<DisplayNode> nodes = controller.getMistItem().getId2Nodes().get("#" + value.value);
					if (nodes != null && !nodes.isEmpty()) {
						return new Value(nodes.get(0));
					} else {
						return Value.NULL;
					}
				}
			}
			return Value.NULL;
		}
	}

	private static class FindViewByIdFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			ItemController controller = (ItemController) ctx;
			if (param.getExpressionList().size() > 0) {
				Value value = param.getExpressionList().get(0).compute(context);
				if (value != null && value.value != null) {
					return new Value(controller.getMistItem().getViewById(String.valueOf(value.value)));
				}
			}
			return new Value(null, View.class);
		}
	}

	private static class UpdateStateFunction extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			ItemController controller = (ItemController) ctx;
			Value eventValue = context.valueForKey("_event_object_");
			NodeEvent event = (eventValue != null && eventValue.value instanceof NodeEvent) ? (NodeEvent) eventValue.value
					: null;
			if (event != null && controller.isUpdateStateDenied(event)) {
				return Value.VOID;
			}
			Map<String, Object> state = new HashMap<>();
			// The first argument's Map entries are copied into a new HashMap; a non-Map or missing
			// argument updates with an empty map. The unchecked cast assumes String keys.
			if (param.getExpressionList().size() > 0) {
				Value value = param.getExpressionList().get(0).compute(context);
				if (value != null && value.value instanceof Map) {
					state.putAll((Map<String, Object>) value.value);
				}
			}
			controller.updateState(state);
			return Value.VOID;
		}
	}

	public static class textHeight extends AbsGlobalFunction {

		@Override
		public Value invoke(ExpressionContext context, Object ctx, ExpressionListNode param) {
			List<ExpressionNode> params = param.getExpressionList();
			if (ctx == null || params.size() < 3) {
				return new Value(0f, float.class);
			}
			float density = (float) context.valueForKey("_density_").value;
			// A non-numeric width stays NaN, and (int) Math.ceil(NaN) is 0 in Java.
			float[] values = new float[]{0, Float.NaN, 0};
			for (int i = 0; i < 3; i++) {
				Value value = params.get(i).compute(context);
				if (value == null || !(value.value instanceof Number)) {
					continue;
				}
				values[i] = ((Number) value.value).floatValue() * density;
			}

			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(values[0]);
			// The third argument is extra spacing added per line, with a multiplier of 1.0. For
			// example, font size 14 at density 3 gives a 42 px text size, and a 120 px layout
			// height is returned as 40.
			StaticLayout staticLayout = new StaticLayout(ctx.toString(),
					paint,
					(int) Math.ceil(values[1]),
					Layout.Alignment.ALIGN_NORMAL,
					1.0f,
					values[2],
					true);
			float layoutHeight = LayoutMeasureUtil.getHeight(staticLayout);
			return new Value(layoutHeight / density, float.class);
		}
	}

	/**
	 * Support log, log2, log10 function
	 */
	static class MathLog extends AbsGlobalFunction {

		/**
		 * A base of 1 is stored as NaN, so a one-argument call on such an instance hits the NaN
		 * check and returns 0.
		 */
		double base;

		MathLog(double base) {
			if (Double.compare(base, 1d) == 0) {
				this.base = Double.NaN;
			} else {
				this.base = base;
			}
		}

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params == null || params.isEmpty()) {
				return 0;
			}

			// With one argument, the constructor's base is used. With two, the first is the base
			// and the second the number. Any other count leaves the number NaN and returns 0.
			double number = base, number1 = Double.NaN;
			if (params.size() == 1) {
				Object expressionValue = TemplateExpressionUtil.computeExpression(params.get(0), context);
				number1 = expressionValue instanceof Number ? ((Number) expressionValue).doubleValue() : Double.NaN;
			} else if (params.size() == 2) {
				Object expressionValue = TemplateExpressionUtil.computeExpression(params.get(0), context);
				number = expressionValue instanceof Number ? ((Number) expressionValue).doubleValue() : Double.NaN;
				Object expressionValue1 = TemplateExpressionUtil.computeExpression(params.get(1), context);
				number1 = expressionValue1 instanceof Number ? ((Number) expressionValue1).doubleValue() : Double.NaN;
			}

			if (Double.isNaN(number1) || Double.isNaN(number)) {
				KbdLog.e("MathError: base number or read number is NOT number.");
				return 0;
			}

			if (Double.compare(number, 1d) == 0) {
				KbdLog.e("MathError: base number should NOT be 1 while compute log function.");
				return 0;
			}

			// Bases e and 10 use the dedicated library functions directly.
			if (Double.compare(Math.E, number) == 0) {
				return Math.log(number1);
			} else if (Double.compare(10d, number) == 0) {
				return Math.log10(number1);
			} else {
				// Other bases divide natural logs, rounded HALF_UP to 8 decimal places, e.g.
				// log2(8) divides ln 8 by ln 2 and gives 3.0.
				double logNumber1 = Math.log(number1);
				// BigDecimal.valueOf cannot take NaN or infinities, so for those (log of 0 gives
				// -Infinity, a negative gives NaN) the plain double ratio is returned.
				if (Double.isNaN(logNumber1) || Double.isInfinite(logNumber1)) {
					return logNumber1 / Math.log(number);
				}
				return BigDecimal.valueOf(logNumber1)
						.divide(BigDecimal.valueOf(Math.log(number)), 8, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
	}

	/**
	 * Only support point function.
	 */
	static class point extends AbsGlobalFunction {

		/**
		 * Missing or non-numeric coordinates become 0; unlike NewPointFunction, one argument still
		 * sets x. The params list must be non-null.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			double x = 0d, y = 0d;
			if (params.size() > 0) {
				Value xVal = params.get(0).compute(context);
				x = xVal != null && xVal.value instanceof Number ? ((Number) xVal.value).doubleValue() : 0d;
			}
			if (params.size() > 1) {
				Value yVal = params.get(1).compute(context);
				y = yVal != null && yVal.value instanceof Number ? ((Number) yVal.value).doubleValue() : 0d;
			}
			return new PointF((float) x, (float) y);
		}
	}

	enum ConstType {
		PI, E, HUGENUM
	}

	/**
	 * Only support PI/E/HUGENUM function.
	 */
	static class MathConst extends AbsGlobalFunction {

		/**
		 * Fixed at construction; compute ignores all arguments and returns the constant for this
		 * type.
		 */
		ConstType type;

		MathConst(ConstType type) {
			this.type = type;
		}

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {

			switch (type) {
				case PI:
					return Math.PI;
				case E:
					return Math.E;
				case HUGENUM:
					return HUGENUM;
				default:
					return 0;
			}
		}
	}

	/**
	 * Only support fmod function.
	 */
	static class fmod extends AbsGlobalFunction {

		/**
		 * The quotient is truncated toward zero through a long cast, so the result keeps the
		 * dividend's sign, e.g. fmod(7.5, 2) gives 1.5 and fmod(-7.5, 2) gives -1.5. A non-numeric
		 * divisor defaults to 1, and fewer than two arguments give 0.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params.size() > 1) {
				Value value0 = params.get(0).compute(context);
				double number0 = value0 != null && value0.value instanceof Number ? ((Number) value0.value).doubleValue() : 0d;
				Value value1 = params.get(1).compute(context);
				double number1 = value1 != null && value1.value instanceof Number ? ((Number) value1.value).doubleValue() : 1d;
				double c = (long) (number0 / number1);
				return number0 - c * number1;
			}
			return 0;
		}
	}

	/**
	 * Only support for function.
	 */
	static class forLoop extends AbsGlobalFunction {
		/**
		 * One argument is the end, two are begin and end, and three add a step (default 1). The
		 * result is a half-open list of Doubles, e.g. for(1, 3) gives [1.0, 2.0] and for(0, 1,
		 * 0.25) gives [0.0, 0.25, 0.5, 0.75].
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {

			int argCount = params.size();

			ExpressionNode a = null, b, c = null;

			if (argCount > 2) {
				a = params.get(0);
				b = params.get(1);
				c = params.get(2);
			} else if (params.size() > 1) {
				a = params.get(0);
				b = params.get(1);
			} else {
				b = params.get(0);
			}

			Value aVal = a != null ? a.compute(context) : null;

			double begin = aVal != null && aVal.value instanceof Number ? ((Number) aVal.value).doubleValue() : 0d;
			Value bVal = b != null ? b.compute(context) : null;
			double end = bVal != null && bVal.value instanceof Number ? ((Number) bVal.value).doubleValue() : 0d;

			Value cVal = c != null ? c.compute(context) : null;

			double step = cVal != null && cVal.value instanceof Number ? ((Number) cVal.value).doubleValue() : 1d;

			// A step of 0 or less would never reach the end, and begin >= end gives no items, so
			// both cases return an empty list.
			if (begin >= end || step <= 0) {
				return Collections.emptyList();
			}

			ArrayList<Double> results = new ArrayList<>();

			for (double i = begin; i < end; i += step) {
				results.add(i);
			}

			return results;
		}
	}

	static class urlDecode extends AbsGlobalFunction {

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 0) {
				Value value = params.get(0).compute(context);
				String charset = "UTF-8";
				if (params.size() > 1) {
					Value charsetValue = params.get(1).compute(context);
					charset = charsetValue != null && charsetValue.value != null ? String.valueOf(charsetValue.value) :
							charset;
					if (!Charset.isSupported(charset)) {
						charset = "UTF-8";
					}
				}
				if (value != null && value.value != null) {
					try {
						String urlEncoded = String.valueOf(value.value);
						return URLDecoder.decode(urlEncoded, charset);
					} catch (UnsupportedEncodingException e) {
						KbdLog.e("URLEncodedString error.", e);
					}
				}
			}
			return "";
		}
	}

	static class urlEncode extends AbsGlobalFunction {

		/**
		 * Mirrors urlDecode with the same charset fallback. URLEncoder uses form encoding, so
		 * spaces become "+".
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 0) {
				Value value = params.get(0).compute(context);
				String charset = "UTF-8";
				if (params.size() > 1) {
					Value charsetValue = params.get(1).compute(context);
					charset = charsetValue != null && charsetValue.value != null ? String.valueOf(charsetValue.value) :
							charset;
					if(!Charset.isSupported(charset)){
						charset = "UTF-8";
					}
				}
				if (value != null && value.value != null) {
					try {
						String urlEncoded = String.valueOf(value.value);
						return URLEncoder.encode(urlEncoded, charset);
					} catch (UnsupportedEncodingException e) {
						KbdLog.e("URLEncodedString error.", e);
					}
				}
			}
			return "";
		}
	}

	static class htmlEncode extends AbsGlobalFunction {

		/**
		 * TextUtils.htmlEncode escapes markup characters such as <, >, & and quotes. A missing or
		 * null value gives an empty string.
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 0) {
				Value value = params.get(0).compute(context);
				if (value != null && value.value != null) {
					String htmlString = String.valueOf(value.value);
					return TextUtils.htmlEncode(htmlString);
				}
			}
			return "";
		}
	}

	static class invokeStaticIgnoreSignature extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 1) {
				List<Object> args = new ArrayList<>();
				int total = params.size();
				for (int i = 0; i < total; i++) {
					ExpressionNode node = params.get(i);
					Value value = node.compute(context);
					if (i < 2 && value == null) {
						return null;
					} else {
						args.add(value.value);
					}
				}
				try {
					// Each remove(0) shifts the list, so the first and second evaluated values are
					// taken off as Strings and passed to ExpCache in that order. The remaining
					// values become the call arguments.
					Method method = ExpCache.obtainStaticMethodIgnoreSignature(String.valueOf(args.remove(0)), String.valueOf(args.remove(0)));
					if (method != null) {
						// Invoked with a null receiver, as for a static method. Any failure during
						// lookup or invocation is logged and null is returned.
						return PrivacyApi.invoke(method, null, args.toArray());
					}
				} catch (Throwable throwable) {
					KbdLog.e("invokeStaticIgnoreSignature fail.", throwable);
				}
			}
			return null;
		}


	}

	static class min extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 1) {
				ExpressionNode a = params.get(0);
				ExpressionNode b = params.get(1);
				Value value0 = a != null ? a.compute(context) : null;
				Value value1 = b != null ? b.compute(context) : null;
				double number0 = value0 != null && value0.value instanceof Number ? ((Number) value0.value).doubleValue() : Double
						.NaN;
				double number1 = value1 != null && value1.value instanceof Number ? ((Number) value1.value).doubleValue() : Double
						.NaN;
				return Math.min(number0, number1);
			}
			return 0;
		}
	}

	static class pow extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 1) {
				ExpressionNode a = params.get(0), b = params.get(1);
				Value value0 = a != null ? a.compute(context) : null,
						value1 = b != null ? b.compute(context) : null;
				double x = value0 != null && value0.value instanceof Number ? ((Number) value0.value).doubleValue() : Double.NaN;
				double y = value1 != null && value1.value instanceof Number ? ((Number) value1.value).doubleValue() : Double.NaN;
				return Math.pow(x, y);
			}
			return 0;
		}
	}

	static class max extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && params.size() > 1) {
				ExpressionNode a = params.get(0);
				ExpressionNode b = params.get(1);
				Value value0 = a != null ? a.compute(context) : null;
				Value value1 = b != null ? b.compute(context) : null;
				double number0 = value0 != null && value0.value instanceof Number ? ((Number) value0.value).doubleValue() : Double
						.NaN;
				double number1 = value1 != null && value1.value instanceof Number ? ((Number) value1.value).doubleValue() : Double
						.NaN;
				return Math.max(number0, number1);
			}
			return 0;
		}
	}

	static class evaluate extends AbsGlobalFunction {
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			ExpressionNode node = null;
			if (params != null && params.size() > 0) {
				node = params.get(0);
			}
			if (node != null) {
				Value value = node.compute(context);
				if (value != null && value.value != null) {
					String evaluateString = String.valueOf(value.value);
					ExpressionNode evaluateNode = ExpressionParser.parse(evaluateString);
					if (evaluateNode != null) {
						Value result = evaluateNode.compute(context);
						if (result != null) {
							return result.value;
						}
					}
				}
			}
			return null;
		}
	}

	static class random extends AbsGlobalFunction {

		/**
		 * Ignores its arguments and returns a double in [0, 1).
		 */
		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			return Math.random();
		}
	}

	static class number extends AbsGlobalFunction {

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {
			if (params != null && !params.isEmpty()) {
				ExpressionNode numObj = params.get(0);
				if (numObj instanceof LiteralNode) {
					return toDouble(((LiteralNode) numObj).value);
				}
				Value obj = numObj.compute(context);
				if (obj == null) {
					return 0;
				}
				return toDouble(obj.value);
			}
			return 0d;
		}

		private double toDouble(Object object) {
			if (object instanceof Number) {
				return ((Number) object).doubleValue();
			} else if (object != null) {
				String rawString = String.valueOf(object);
				try {
					return Double.parseDouble(rawString);
				} catch (Throwable throwable) {
					KbdLog.e("ilegal number format exception. ");
				}
			}
			return 0d;
		}
	}

	static class format extends AbsGlobalFunction {

		@Override
		public Object compute(ExpressionContext context, Object ctx, List<ExpressionNode> params) {

			if (params.size() > 1 && params.get(0) instanceof LiteralNode) {
				LiteralNode literalNode = (LiteralNode) params.get(0);
				String content = (literalNode.value != null ? String.valueOf(literalNode.value.value) : "");
				char[] conversions = parseConversions(content);
				// A string with no placeholders returns the literal's own computed value.
				if (conversions == null) {
					return params.get(0).compute(context);
				}
				Object[] myParams = new Object[conversions.length];
				for (int i = 0; i < conversions.length; i++) {
					Value value = params.get(i + 1) != null ? params.get(i + 1).compute(context) : null;
					Object object = value != null ? value.value : null;
					// For example, format("%d at %.2f", 3.7, "x") finds ['d', 'f'] and passes 3
					// and 0.0f, giving "3 at 0.00". The 'd', 'o' and 'x' conversions take an int,
					// and 'f' takes a double.
					switch (conversions[i]) {
						case 'd':
						case 'o':
						case 'x':
							myParams[i] = object instanceof Number ? ((Number) object).intValue() : 0;
							break;
						case 'f':
							myParams[i] = object instanceof Number ? ((Number) object).doubleValue() : 0.0f;
							break;
						// Any other letter, such as 's', or a placeholder with no letter, gets a
						// String; numbers go through autoNumber first.
						default:
							object = object instanceof Number ? TemplateExpressionUtil.autoNumber((Number) object) : object;
							myParams[i] = String.valueOf(object);
							break;
					}
				}
				// Only on API level 27 is a formatting exception caught and printed, after which
				// an empty string is returned; on other levels it propagates.
				if (Build.VERSION.SDK_INT == 27) {
					try {
						return String.format(content, myParams);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else {
					return String.format(content, myParams);
				}
			}
			return "";
		}

		private char[] parseConversions(String content) {
			// Literal "%%" pairs are removed first so they are not counted, and each later segment
			// holds the text after one '%'. Its first letter is the conversion, e.g. "%-5s|%.2f%%"
			// becomes ["", "-5s|", ".2f"], giving ['s', 'f'].
			String[] arrays = content.replace("%%", "").split("%");
			char[] conversions = null;
			if (arrays.length > 1) {
				conversions = new char[arrays.length - 1];
				for (int i = 1; i < arrays.length; i++) {
					String standardation = arrays[i];

					int j = 0;
					while (true) {
						char key = standardation.charAt(j);
						if (Character.isLetter(key)) {
							conversions[i - 1] = key;
							break;
						}
						if (++j >= standardation.length()) {
							break;
						}
					}
				}
			}
			return conversions;
		}
	}
}
