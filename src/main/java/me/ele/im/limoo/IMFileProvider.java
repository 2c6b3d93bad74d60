package me.ele.im.limoo;

import androidx.core.content.FileProvider;

/**
 * 内容提供者
 **/
public class IMFileProvider extends FileProvider {
}
