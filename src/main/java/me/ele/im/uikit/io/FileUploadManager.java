/*
 * Declares an empty class with no fields or methods.
 */
package me.ele.im.uikit.io;

public class FileUploadManager {
}
