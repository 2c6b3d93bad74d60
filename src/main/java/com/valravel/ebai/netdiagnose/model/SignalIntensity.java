package com.valravel.ebai.netdiagnose.model;

/**
 * Enumerates signal strength levels from UNKNOWN (-1) to GREAT (4), each with a description; both
 * fields are public and mutable.
 */
public enum SignalIntensity {
    UNKNOWN(-1,"未知"),
    NONE(0,"无信号"),
    POOR(1,"信号差"),
    MODERATE(2,"信号弱"),
    GOOD(3,"信号良好"),
    GREAT(4,"信号强");
    public int value;
    public String des;
    SignalIntensity(int value,String des){
        this.value =value;
        this.des = des;
    }
}
