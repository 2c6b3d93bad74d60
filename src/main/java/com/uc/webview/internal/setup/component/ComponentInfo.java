/*
 * Parses a component file name, or the last path segment of a URL, into type, version, build,
 * edition, variant and date, and when given a store derives a per-ABI local directory under
 * store.dir; both constructors run parse.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.EnvInfo;

import java.io.File;
import java.net.URL;

public final class ComponentInfo {

	ComponentInfo(ComponentStore store, String name) {
		parse(store, name);
	}

	ComponentInfo(String name) {
		parse(null, name);
	}

	final String getFullVersion() {
		return this.version + "." + this.build;
	}

	@Override
	public final String toString() {
		return this.fileName;
	}

	final boolean parse(ComponentStore store, String path) {
		type = "";
		version = "";
		build = "";
		edition = "";
		variant = "";
		date = "";

		// A path containing "//" is read as a URL; a malformed one makes parse return false with
		// the fields already cleared.
		if (path.contains("//")) {
			try {
				URL url = new URL(path);
				fileName = new File(url.getPath()).getName();
			} catch (Throwable ignored) {
				return false;
			}
		} else {
			fileName = path;
		}

		boolean rt = !TextUtils.isEmpty(fileName);
		if (rt) {
			boolean parsed = false;
			// 以"-"分隔的三段或五段文件名
			String[] split = fileName.split("-");
			// With fewer than three segments nothing is parsed here, yet rt stays true, so a name
			// such as "foo" still succeeds with an empty version and gets a hash-named directory.
			if (split != null && split.length >= 3) {
				type = split[0];

				if (split.length == 3) {
					version = split[1];
					build = split[2];
					parsed = true;
				} else if (split.length == 5) {
					// 五段格式，以第四段是否为日期作为区分依据
					// 要求日期字符串长度为8且不包含"."分割
					date = split[3];
					// An eight-character, dot-free fourth segment marks the
					// type-version-build-date-extra layout; otherwise the layout is
					// type-edition-variant-version-build.
					if (date.length() == 8 && !date.contains(".")) {
						version = split[1];
						build = split[2];
					} else {
						edition = split[1];
						variant = split[2];
						version = split[3];
						build = split[4];
						date = "";
					}
					parsed = true;
				} else {
					rt = false;
				}
			}

			if (!parsed) {
				// 以"_"分隔的五段 .pars 文件名
				String[] split2 = fileName.split("_");
				if (split2 != null && split2.length == 5 && fileName.endsWith(".pars")) {
					type = split2[0];
					version = split2[1];
					if (version.startsWith("V")) {
						version = version.substring(1);
					}
					build = split2[3];
					variant = split2[4];
					if (variant.startsWith("Build")) {
						// Drops the "Build" prefix and the trailing ".pars", so "Buildabc.pars"
						// yields "abc"; the third underscore segment is not kept.
						variant = variant.substring(5, variant.length() - 5);
					}
					edition = "";
					date = "";
					rt = true;
				}
			}
		}

		// 保证目录名不为空
		if (rt && store != null) {
			String d = TextUtils.isEmpty(version) ?
					(TextUtils.isEmpty(fileName) ? "unknown" : "c" + fileName.hashCode())
					: version + "." + build;
			String p = (EnvInfo.is64Bit() ? "arm64" : "arm32") + "/" + d;
			localFile = new File(store.dir, p);
		}

		return rt;
	}

	String fileName;
	String type;
	public String version;
	public String build;
	String edition;
	String variant;
	String date;
	File localFile;
	File backupFile;
}
