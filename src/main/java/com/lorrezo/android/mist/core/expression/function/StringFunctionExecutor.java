package com.lorrezo.android.mist.core.expression.function;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java: String
 * JavaScript: String
 */

public class StringFunctionExecutor extends FunctionExecutor {

    static final int SLICE = 0;
    static final int SUB_STR = 1;
    static final int SUB_STRING = 2;

    @Override
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean isPropertyRef, ExpressionListNode expressionListNode) {
        if(isPropertyRef){

            if ("length".equals(name)) {
                return new Value(String.valueOf(target).length());
            }
        }else {
            String targetStr = (String)target;
            switch (name) {
            case "concat":
                return concatFunction(expressionContext, targetStr, expressionListNode);
            case "indexOf":
                return indexOfFunction(expressionContext, targetStr, expressionListNode);
            case "lastIndexOf":
                return lastIndexOfFunction(expressionContext, targetStr, expressionListNode);
            case "split":
                return splitFunction(expressionContext, targetStr, expressionListNode);
            case "search":
                return searchFunction(expressionContext, targetStr, expressionListNode);
            case "slice":
                return substringFunction(expressionContext, targetStr, expressionListNode, SLICE);
            case "substr":
                return substringFunction(expressionContext, targetStr, expressionListNode, SUB_STR);
            case "substring":
            case "substring2":
                return substringFunction(expressionContext, targetStr, expressionListNode, SUB_STRING);
            case "toUpperCase":
                return toUpperCaseFunction(expressionContext, targetStr, expressionListNode, false);
            case "toLowerCase":
                return toLowerCaseFunction(expressionContext, targetStr, expressionListNode, false);
            case "toLocaleUpperCase":
                return toUpperCaseFunction(expressionContext, targetStr, expressionListNode, true);
            case "toLocaleLowerCase":
                return toLowerCaseFunction(expressionContext, targetStr, expressionListNode, true);
            case "replace":
            case "replaceArray":
                return replaceFunction(expressionContext, targetStr, expressionListNode);
            case "charAt":
                return charAt(expressionContext, targetStr, expressionListNode);
            case "charCodeAt":
                return charCodeAtFunction(expressionContext, targetStr, expressionListNode);
            case "padStart":
                return padStartFunction(expressionContext, targetStr, expressionListNode);
            case "padEnd":
                return padEndFunction(expressionContext, targetStr, expressionListNode);
            case "trim":
                return trim(expressionContext, targetStr, expressionListNode);
            default:
                break;
            }
        }

        return super.invoke(expressionContext, target, name, isPropertyRef, expressionListNode);
    }


    /**
     * 字符串补齐
     * @param targetStr 原目标字符串
     * @param targetLength 补齐长度
     * @param padStr 补齐字符串 如果不填充，默认空格字符
     * @param isPadEnd 是否在后面补齐
     * @return 补齐后的字符串
     */
    private static String padString(String targetStr, int targetLength, String padStr, boolean isPadEnd) {
        int strLength = TextUtils.isEmpty(targetStr) ? 0 : targetStr.length();
        if (strLength >= targetLength) {
            return targetStr;
        }

        int padStrLength;
        if (TextUtils.isEmpty(padStr)) {
            padStr = " ";
            padStrLength = 1;
        } else {
            padStrLength = padStr.length();
        }

        int needToPadLen = targetLength - strLength;
        int padRepeatTime = needToPadLen / padStrLength;
        int remainderLen = 0;
        if (needToPadLen % padStrLength > 0) {
            // 如果最后填充字符串长度大于目标长度，则要进行截取
            remainderLen =  needToPadLen - (padStrLength * padRepeatTime);
        }

        StringBuilder result = new StringBuilder();
        if (strLength == 0 && remainderLen == 0) {
            for (int i = 0; i < padRepeatTime; i++) {
                result.append(padStr);
            }
            return result.toString();
        }

        if (isPadEnd) {
            result.append(targetStr);
            for (int i = 0; i < padRepeatTime; i++) {
                result.append(padStr);
            }
            result.append(padStr.substring(0, remainderLen));
        } else {
            for (int i = 0; i < padRepeatTime; i++) {
                result.append(padStr);
            }
            result.append(padStr.substring(0, remainderLen));
            result.append(targetStr);
        }

        return result.toString();
    }

    private static Value padStartFunction(ExpressionContext expressionContext, String targetStr, ExpressionListNode expressionListNode) {
        if (expressionListNode.getExpressionList().size() < 2)
            return new Value(targetStr);

        ExpressionNode first = expressionListNode.getExpressionList().get(0);
        ExpressionNode second = expressionListNode.getExpressionList().get(1);
        int padStartLength = 0;
        Value rtn = first.compute(expressionContext);
        if (rtn != null && (rtn.value instanceof Number)) {
            padStartLength = ((Number) rtn.value).intValue();
        }

        if (padStartLength == 0) {
            return new Value(targetStr);
        }

        rtn = second.compute(expressionContext);
        String padStr = rtn != null && rtn.value != null ? String.valueOf(rtn.value) : "";

        String result = padString(targetStr, padStartLength, padStr, false);
        return new Value(result);
    }

    private static Value padEndFunction(ExpressionContext expressionContext, String targetStr, ExpressionListNode expressionListNode) {
        if (expressionListNode.getExpressionList().size() < 2)
            return new Value(targetStr);

        ExpressionNode first = expressionListNode.getExpressionList().get(0);
        ExpressionNode second = expressionListNode.getExpressionList().get(1);
        int padStartLength = 0;
        Value rtn = first.compute(expressionContext);
        if (rtn != null && (rtn.value instanceof Number)) {
            padStartLength = ((Number) rtn.value).intValue();
        }

        if (padStartLength == 0) {
            return new Value(targetStr);
        }

        rtn = second.compute(expressionContext);
        String padStr = rtn != null && rtn.value != null ? String.valueOf(rtn.value) : "";

        String result = padString(targetStr, padStartLength, padStr, true);
        return new Value(result);
    }

    private static Value replaceFunction(ExpressionContext expressionContext, String targetStr, ExpressionListNode expressionListNode) {
        if (targetStr == null) {
            return new Value("", String.class);
        }

        List<ExpressionNode> nodes = expressionListNode.getExpressionList();
        if (nodes.size() == 2) {
            Value searchValue, replacementValue;
            searchValue = nodes.get(0).compute(expressionContext);
            if (searchValue == null || searchValue.value == null) {
                return new Value(targetStr, String.class);
            }

            replacementValue = nodes.get(1).compute(expressionContext);
            if (replacementValue == null || replacementValue.value == null) {
                return new Value(targetStr, String.class);
            }

            try {
                if ((searchValue.value instanceof List) && (replacementValue.value instanceof List)) {
                    // 对象替换
                    List replaceList = (List) searchValue.value;
                    List tempList = (List) replacementValue.value;
                    String tempStr = targetStr;
                    for (int i = 0; i < replaceList.size(); i++) {
                        tempStr = tempStr.replace(replaceList.get(i).toString(), tempList.get(i).toString());
                    }
                    return new Value(tempStr, String.class);
                } else {
                    targetStr = targetStr.replace(searchValue.value.toString(), replacementValue.value.toString());
                    return new Value(targetStr, String.class);
                }
            } catch (Exception e) {
                KbdLog.e("error occur while replace string.", e);
                reportReplaceError(expressionContext);
            }
        }

        return new Value(targetStr, String.class);
    }


    /**
     * 获取指定索引的字符。
     *
     * @param expressionListNode
     *            索引值
     * @return 返回的字符。
     */
    public static Value charAt(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode) {
        String result = "";
        if (expressionListNode != null && expressionListNode.getExpressionList() != null
                && !expressionListNode.getExpressionList().isEmpty()) {
            ExpressionNode firstNode = expressionListNode.getExpressionList().get(0);
            Value rtn = firstNode.compute(expressionContext);
            if (rtn != null && rtn.value instanceof Number) {
                int index = ((Number)rtn.value).intValue();
                if (index >= 0 && index < target.length()) {
                    result = String.valueOf(target.charAt(index));
                }
            }
        }
        return new Value(result);
    }

    private static Value charCodeAtFunction(ExpressionContext expressionContext, String targetStr, ExpressionListNode expressionListNode) {
        char charCode = '\u0000';     //如果没有点到字符串任何一个字符，则默认为C语言的'\0'空字符结尾
        if (expressionListNode != null && expressionListNode.getExpressionList() != null
                && !expressionListNode.getExpressionList().isEmpty()) {
            ExpressionNode firstNode = expressionListNode.getExpressionList().get(0);
            Value rtn = firstNode.compute(expressionContext);
            if (rtn != null && rtn.value instanceof Number) {
                int index = ((Number)rtn.value).intValue();
                if (index >= 0 && index < targetStr.length()) {
                    charCode = targetStr.charAt(index);
                }
            }
        }

        return new Value((int)charCode);     //char默认就是16位的
    }


    /**
     * 将参数依次拼接到字符串后面。
     *
     * @param expressionListNode
     *            参数列表。
     * @return 组合之后的结果。
     */
    private static Value concatFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        StringBuilder result = new StringBuilder(target);
        if(expressionListNode != null && expressionListNode.getExpressionList() != null){
            List<ExpressionNode> childList = expressionListNode.getExpressionList();
            for(int i=0;i<childList.size();i++){
                Value value = childList.get(i).compute(expressionContext);
                result.append(value.value);
            }
        }

        return new Value(result.toString());
    }

    /**
     * 返回指定的子字符串在字符串中首次出现的位置。
     *
     * @param expressionListNode
     *            要搜索的子字符串。
     * @return 搜索位置的索引。
     */
    private static Value indexOfFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        Integer result = -1;
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return new Value(-1);
        }else{
            List<ExpressionNode> childList = expressionListNode.getExpressionList();
            ExpressionNode firstNode = childList.get(0);
            Value value = firstNode.compute(expressionContext);
            String text = (String)value.value;
            if(text == null){
                return new Value(result);
            }else {
                return new Value(target.indexOf(text));
            }
        }
    }


    /**
     * 返回指定的子字符串在字符串中最后出现的位置。
     *
     * @param expressionListNode
     *            要搜索的子字符串。
     * @return 最后出现位置的索引。
     */
    private static Value lastIndexOfFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        Integer result = -1;
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return new Value(-1);
        }else{
            List<ExpressionNode> childList = expressionListNode.getExpressionList();
            ExpressionNode firstNode = childList.get(0);
            Value value = firstNode.compute(expressionContext);
            String text = (String)value.value;
            if(text == null){
                return new Value(result);
            }else {
                return new Value(target.lastIndexOf(text));
            }
        }
    }

    /**
     * 返回正则表达式的匹配项。
     *
     * @param expressionListNode
     *            正则表达式。
     * @return String.
     */
    private static Value matchFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return Value.NULL;
        }else{
            List<ExpressionNode> childList = expressionListNode.getExpressionList();
            ExpressionNode firstNode = childList.get(0);
            Value value = firstNode.compute(expressionContext);
            String text = (String)value.value;
            if(text == null){
                return Value.NULL;
            }
            Pattern pattern = Pattern.compile(text);
            Matcher matcher = pattern.matcher(target);
            if(matcher.find()){
                return new Value(target.substring(matcher.start(),matcher.end()));
            }else{
                return Value.NULL;
            }
        }
    }


    /**
     * 返回一个正则表达式的索引值。
     */
    private static Value searchFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        Integer result = -1;
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return new Value(-1);
        }else{
            List<ExpressionNode> childList = expressionListNode.getExpressionList();
            ExpressionNode firstNode = childList.get(0);
            Value value = firstNode.compute(expressionContext);
            String text = (String)value.value;
            if(text == null){
                return new Value(result);
            }
            Pattern pattern = Pattern.compile(text);
            Matcher matcher = pattern.matcher(target);
            if(matcher.find()){
                return new Value(matcher.start());
            }else{
                return new Value(-1);
            }
        }
    }


    /**
     * 从字符串的指定位置开始截取字符串的特定长度的子字符串。
     */
    private static Value substringFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode, int operation){
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return new Value(target);
        }else{
            Object beginValue = expressionListNode.getExpressionList().get(0).compute(expressionContext).value;
            int beginIndex = beginValue instanceof Number?((Number)beginValue).intValue():0;

            if (beginIndex < 0) {
                // slice()/substr() 获取负值时，需要取负值+len的位置。其他函数都是0开始
                beginIndex = (operation == SLICE || operation == SUB_STR) ? beginIndex + target.length() : 0;
            }
            beginIndex = Math.max(0, Math.min(beginIndex, target.length()));

            int endIndex = target.length();
            if(expressionListNode.getExpressionList().size()>1){
                Object endValue = expressionListNode.getExpressionList().get(1).compute(expressionContext).value;
                endIndex=endValue instanceof Number?((Number)endValue).intValue():target.length();
                if(endIndex<0){
                    if(operation == SLICE){
                        endIndex=endIndex+target.length();
                    }else{
                        endIndex=beginIndex;
                    }
                }else if(operation == SUB_STR){
                    endIndex = beginIndex + endIndex;
                }
            }

            endIndex = Math.max(Math.min(endIndex, target.length()), beginIndex);

            return operation == SUB_STR ? new Value(target.substring(beginIndex, endIndex)) : new Value(target.substring(beginIndex, endIndex));
        }
    }



    /**
     * 将字符串拆分为字符串数组
     *
     * @param expressionListNode
     *            分隔字符串。
     * @return 拆分后的数组。
     */
    private static Value splitFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode){
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() == 0 || target.length() == 0){
            return new Value(target);
        }else{
            List<ExpressionNode> childList = expressionListNode.getExpressionList();

            Value value = childList.get(0).compute(expressionContext);
            String reg = value.value != null ? String.valueOf(value.value) : "";
            TemplateObjectArray result = new TemplateObjectArray();
            if ("".equals(reg)) {
                // 按单个字符拆分
                char[] c = target.toCharArray();
                for (char tempC : c) {
                    result.add(String.valueOf(tempC));
                }
                return new Value(result);
            }

            // 拆分
            int index;
            String tempStr;
            while ((index = target.indexOf(reg)) >= 0) {
                if (index == 0) {
                    result.add("");
                } else {
                    tempStr = target.substring(0, index);
                    result.add(tempStr);
                }
                target = target.substring(index + reg.length());
            }
            result.add(target);

            return new Value(result);
        }
    }


    // 去除首尾空格
    public Value trim(ExpressionContext expressionContext, String targetStr, ExpressionListNode listNode) {
        if (targetStr == null) {
            return new Value("", String.class);
        }

        return new Value(targetStr.trim(), String.class);
    }

    private static Value toUpperCaseFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode, boolean isLocaleFunction) {
        return new Value(isLocaleFunction ? target.toUpperCase(Locale.getDefault()) : target.toUpperCase());
    }

    private static Value toLowerCaseFunction(ExpressionContext expressionContext, String target, ExpressionListNode expressionListNode, boolean isLocaleFunction) {
        return new Value(isLocaleFunction ? target.toLowerCase(Locale.getDefault()) : target.toLowerCase());
    }

    /**
     * 上报错误监控
     *
     * @param expressionContext
     */
    private static void reportReplaceError(ExpressionContext expressionContext) {
        if (expressionContext == null || !(expressionContext.getDefaultTarget() instanceof ItemController)) {
            return;
        }

        MistItem mistItem = ((ItemController)expressionContext.getDefaultTarget()).getMistItem();
        if (mistItem == null) {
            return;
        }

        TemplateModel templateModel = mistItem.getTemplateModel();
        if (templateModel == null) {
            return;
        }

        //上报监控
        ArrayMap<String, String> argsMap = new ArrayMap<>();
        argsMap.put("template", templateModel.getName());
        argsMap.put("biz", "string");
        argsMap.put("window", "replace");

        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizResport", "string", "replace", argsMap);
    }
}
