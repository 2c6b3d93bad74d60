/*
 * Mutable pair of a dialog and its integer priority; the priority list stores these entries and
 * sorts them with larger values first.
 */
package com.valravel.ebai.niceuilib.dialog;

public class PriorityBean {
    private NiceDialog niceDialog;
    /**
     * The class keeps Object's identity equals, so a list's contains and remove match only this
     * exact object.
     */
    private int priorty;

    public PriorityBean(NiceDialog niceDialog, int priorty) {
        this.niceDialog = niceDialog;
        this.priorty = priorty;
    }

    public NiceDialog getNiceDialog() {
        return niceDialog;
    }

    public void setNiceDialog(NiceDialog niceDialog) {
        this.niceDialog = niceDialog;
    }

    public int getPriorty() {
        return priorty;
    }

    public void setPriorty(int priorty) {
        this.priorty = priorty;
    }
}
