package com.lorrezo.android.block;

/**
 * Model of a block that could not be created.
 */
public class EmptyModel extends DynamicModel {
}
