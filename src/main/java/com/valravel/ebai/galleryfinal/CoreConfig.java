package com.valravel.ebai.galleryfinal;

import android.content.Context;

import java.io.File;

/**
 * The gallery's set-up: context, image loader, theme, default function config and the folder for
 * edited pictures.
 */
public class CoreConfig {
    /**
     * Fixed once built. Nothing is null-checked; GalleryFinal treats a null context as not
     * initialized.
     */
    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final FunctionConfig functionConfig;
    private final File editPhotoCacheFolder;

    private CoreConfig(Builder builder) {
        this.context = builder.context;
        this.imageLoader = builder.imageLoader;
        this.themeConfig = builder.themeConfig;
        this.functionConfig = builder.functionConfig;
        this.editPhotoCacheFolder = builder.editPhotoCacheFolder;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public File getEditPhotoCacheFolder() {
        return editPhotoCacheFolder;
    }

    public static class Builder {
        /**
         * The three required parts come through the constructor. The function config and the
         * folder stay null unless set.
         */
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private File editPhotoCacheFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setEditPhotoCacheFolder(File folder) {
            this.editPhotoCacheFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
