package com.lorrezo.android.mist.flex.bytecode;

/**
 * An action of a binary template event: value-list indexes of its condition, type, params and
 * result name, and the actions run on success, error and finish.
 */
public class Action {
    /**
     * Every int is an index into the template's BCValueList, not the value itself.
     */
    int conditionIf;
    int type;
    int params;
    int result;
    /**
     * Nested lists chosen by outcome; each can be null or empty.
     */
    Action[] success;
    Action[] error;
    Action[] finish;

    public int getConditionIf() {
        return conditionIf;
    }

    public int getType() {
        return type;
    }

    public int getParams() {
        return params;
    }

    public int getResult() {
        return result;
    }

    public Action[] getSuccess() {
        return success;
    }

    public Action[] getError() {
        return error;
    }

    public Action[] getFinish() {
        return finish;
    }
}
