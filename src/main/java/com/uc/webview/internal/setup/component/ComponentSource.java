/*
 * Declares a source that fetches components, reports its current result and accepts status
 * callbacks.
 */
package com.uc.webview.internal.setup.component;

import java.io.File;

interface ComponentSource {

	ComponentResult fetch(ComponentInfo info);

	int indexOf(File persisted);

	ComponentResult current();

	void addCallback(ComponentCallbackHolder.StatusCallback callback);
}
