package com.lorrezo.android.mist.api;

/**
 * Outcome of a template download: newly added, updated, already present or failed.
 */
public enum TemplateStatus {
    ADD, UPDATE, EXIST, FAIL
}
