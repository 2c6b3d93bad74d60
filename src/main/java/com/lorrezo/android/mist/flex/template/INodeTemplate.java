package com.lorrezo.android.mist.flex.template;

/**
 * A layout node of a template, parsed from JSON or decoded from the binary form.
 */
public interface INodeTemplate {
}
