/*
 * Converts fastjson JSON into TemplateObject and TemplateObjectArray trees, turning string values
 * into expression nodes on the way. parseTemplateElement walks objects and arrays recursively and
 * sends each string to parseExpression. There, a "$:" prefix makes the whole remainder one
 * expression; otherwise the shared ExpressionRegex finds embedded expressions. A string that is
 * wholly one match becomes a single node, mixed text becomes a HybridExpressionStringNode, and a
 * string with no match is returned as it is.
 */
package com.lorrezo.android.mist.flex.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.core.expression.ExpressionParser;
import com.lorrezo.android.mist.core.expression.HybridExpressionStringNode;
import com.lorrezo.android.mist.core.expression.regex.ExpressionRegex;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * 将JSON解析为TemplateObject以及将文本解析为ExpressionNode
 *
 */
public class TemplateParser {

	public static long staticCost = 0;

	/**
	 * A static switch shared by all parsers: when true, strings without a '$' skip the regex scan
	 * and are returned unchanged.
	 */
	public static boolean PRE_CHECK = false;

	private boolean noRegexExp = false;

	private static final boolean DEBUG = false;

	public void setNoRegexExp(boolean noRegexExp) {
		this.noRegexExp = noRegexExp;
	}

	public TemplateParser() {
	}

	/**
	 * 将JSONObject解析为TemplateObject,为空时返回null
	 * @param encodeBytes 待解析的JSONObject
	 */
	public TemplateObject parse(JSONObject encodeBytes, TemplateElement viewNode, boolean preParse) {
        return parse(encodeBytes, viewNode, preParse, true);
    }

	public TemplateObject parse(JSONObject encodeBytes, TemplateElement viewNode, boolean preParse, boolean doBacthCall) {
		// A null or empty JSON object gives null instead of an empty TemplateObject. The cast
		// holds because a JSONObject input always comes back as a TemplateObject.
		if(encodeBytes == null || encodeBytes.isEmpty()) {
			return null;
		}
		return (TemplateObject)parseTemplateElement(encodeBytes, doBacthCall);
	}

	public Object parseTemplateElement(Object jsonObject) {
		return parseTemplateElement(jsonObject, true);
	}

    public Object parseTemplateElement(Object jSONObject, boolean doBacthCall) {
        // With doBacthCall false, strings are kept as raw text, and the result is a plain
        // structural copy with no expression nodes.
        if( jSONObject instanceof String ) {
            return doBacthCall ? parseExpression((String)jSONObject) : jSONObject;
        }else if( jSONObject instanceof JSONArray ) {
            JSONArray jsonArray = (JSONArray)jSONObject;
            TemplateObjectArray templateObj = new TemplateObjectArray();
            Iterator entries = jsonArray.iterator();
            while(entries.hasNext()) {
                Object jsonEntry = entries.next();
                Object value = parseTemplateElement(jsonEntry, doBacthCall);
                templateObj.add(value);
            }
            return templateObj;
        }else if ( jSONObject instanceof JSONObject ) {
            JSONObject jsonObject = ((JSONObject)jSONObject);
            TemplateObject templateObj = new TemplateObject();
            Iterator<Map.Entry<String, Object>> entries = jsonObject.entrySet().iterator();
            while(entries.hasNext()) {
                Map.Entry<String, Object> jsonEntry = entries.next();
                String key = jsonEntry.getKey();
                Object value = parseTemplateElement(jsonEntry.getValue(), doBacthCall);
                templateObj.put(key, value);
            }
            return templateObj;
        }
        // Numbers, booleans, null and any other non-container values are returned unchanged.
        return jSONObject;
    }


    /**
     * 如果没有表达式,返回原来的应该字符串或json字符串,否则返回表达式解析后的节点树,当字符是连续的分字符和表达式,返回类型必须为ExpressionNode
     *
     */
    public static Object parseExpression(String expressionString){
        return parseExpression(expressionString, false);
    }

    /**
     * 如果没有表达式,返回原来的应该字符串或json字符串,否则返回表达式解析后的节点树,当字符是连续的分字符和表达式,返回类型必须为ExpressionNode
     *
     */
    public static Object parseExpression(String expressionString, boolean forceStringType){
        // This check runs before forceStringType, so a forced string still parses its "$:" form;
        // for example, "$:a+b" parses "a+b". A bare "$:" falls through to the later checks.
        if (expressionString.startsWith("$:") && expressionString.length() > 2) {
            return ExpressionParser.parse(expressionString.substring(2));
        }
        if (forceStringType) {
            return expressionString;
        }
        if (PRE_CHECK && !expressionString.contains("$")) {
            return expressionString;
        }
        // The substring calls below assume each match opens with two delimiter characters and
        // closes with one; these are cut off before the inner text is parsed.
        Matcher m = ExpressionRegex.getInstance().regex.matcher(expressionString);
        if(m.find()) {
            // When one match covers the whole string, the result is a single expression node, not
            // a hybrid node.
            if(m.start() == 0 && m.end() == expressionString.length()) {
                return ExpressionParser.parse(expressionString.substring(2, expressionString.length() - 1));
            }
            // Example: in a 12-character string with matches at [2,6) and [8,12), the hybrid node
            // gets text 0..2, the expression parsed from 4..5, text 6..8, and the expression
            // parsed from 10..11, with no trailing text.
            HybridExpressionStringNode hybridNode = new HybridExpressionStringNode();
            int lastIndex = 0;
            do {
                MatchResult result = m.toMatchResult();
                int start = result.start();
                int end = result.end();

                // Text between matches is added only when it is not empty, so two adjacent matches
                // produce two expressions with no empty section between them.
                if(start > lastIndex) {
                    hybridNode.appendStringSection(expressionString.substring(lastIndex, start));
                }
                hybridNode.appendExpresionNode(ExpressionParser.parse(expressionString.substring(start + 2, end - 1)));
                lastIndex = end;
            } while(m.find());
            // Whatever follows the last match is kept as a final text section.
            if(lastIndex < expressionString.length()) {
                hybridNode.appendStringSection(expressionString.substring(lastIndex));
            }
            return hybridNode;
        }else {
            return expressionString;
        }
    }
}
