/*
 * Base model for one diagnosis step's result: timing fields, names, a message and a JSON object
 * that subclasses fill in. toJSONObj writes startTime and cost into the shared diagnoseResult
 * object, then calls the subclass's addParams to add its own fields. Because the same object is
 * reused, repeated calls overwrite keys and keep any that were added earlier. endTime,
 * diagnoseName, nodeName and diagnoseMsg are not written by toJSONObj.
 */
package com.valravel.ebai.netdiagnose.model;

import com.valravel.ebai.netdiagnose.definition.TransformToJSON;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDiagnoseMo implements TransformToJSON {
    //诊断开始时间
    private long startTime;
    //诊断结束时间
    private long endTime;
    //诊断所花的总时间
    private long cost;
    private String diagnoseName;
    //结点名字
    private String nodeName;
    //反馈的信息。诊断项预设的一些错误信息
    private String diagnoseMsg;
    //诊断的结果
    protected JSONObject diagnoseResult = new JSONObject();

    public long getCost() {
        return cost;
    }

    public String getDiagnoseMsg() {
        return diagnoseMsg;
    }

    public String getDiagnoseName() {
        return diagnoseName;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setDiagnoseMsg(String diagnoseMsg) {
        this.diagnoseMsg = diagnoseMsg;
    }

    public void setDiagnoseName(String diagnoseName) {
        this.diagnoseName = diagnoseName;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public JSONObject toJSONObj() {
        try {
            diagnoseResult.put("startTime", startTime);
            diagnoseResult.put("cost", cost);

            //各类型在此方法中 填充多态属性
            addParams(diagnoseResult);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return diagnoseResult;
    }

    /**
     * 此方法中，进行在此类的属性填充
     * @param jsonObject 要填充的JSON 是 diagnoseResult 的引用
     */
    public abstract void addParams(JSONObject jsonObject) throws JSONException;
}
