/*
 * Deprecated holder for three arbitrary argument objects plus a variable list of extra string
 * arguments, read and replaced through plain getters and setters without validation.
 */
package com.taobao.statistic;

@Deprecated
public class Arg {
    // 通用属性
    private Object arg1;
    private Object arg2;
    private Object arg3;
    // 扩展属性
    private String[] args;

    /**
     * The varargs array is stored as passed, so a caller that hands over its own array shares it
     * with this object; passing no extra arguments stores an empty array.
     */
    public Arg(Object arg1, Object arg2, Object arg3, String... args) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.args = args;
    }

    public Object getArg1() {
        return arg1;
    }

    public void setArg1(Object arg1) {
        this.arg1 = arg1;
    }

    public Object getArg2() {
        return arg2;
    }

    public void setArg2(Object arg2) {
        this.arg2 = arg2;
    }

    public Object getArg3() {
        return arg3;
    }

    public void setArg3(Object arg3) {
        this.arg3 = arg3;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String... args) {
        this.args = args;
    }
}
