package me.ele.saas.retail.im.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.alibaba.analytics.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.valravel.ebai.image.ImageLoader;
import com.valravel.ebai.util.AppUtils;

import java.net.URI;

import me.ele.im.base.EIMClient;
import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.saas.retail.im.R;

public class IMImageLoaderAdapter implements EIMImageLoaderAdapter {

    @Override
    public void loadImage(String url, final ImageView imageView, Quality quality, int senderRole) {
        int defaultImageResId = R.drawable.message_user_new;
        // Role 10002 gets od_im_default_image; every other role ends on message_user_new, because
        // the switch has only a default case.
        if (senderRole == 10002) {
            defaultImageResId = R.drawable.od_im_default_image;
        } else {
            switch (EIMGroupMemberRoleEnum.valueOf(senderRole)) {
                default: {
                    defaultImageResId = R.drawable.message_user_new;
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImageResId);
        } else if (url.startsWith("file://")) {
            loadLocalImage(url, imageView, quality, defaultImageResId);
        } else {
            try {
                // Cookies are read for the IM media host of the current environment. Remote images
                // on that host are sent to Glide with that Cookie header when cookies exist.
                // Otherwise the shared ImageLoader is used without extra headers.
                String domain = URI.create(EIMClient.MediaHost.forEnv(EIMClient.getIMEnv()))
                                        .getHost();
                String urlHost = Uri.parse(url).getHost();
                // The host match ignores case, and a null media host gives no cookies, so URLs on
                // any other host are loaded without a Cookie header.
                String cookies = domain != null && domain.equalsIgnoreCase(urlHost)
                        ? CookieManager.getInstance().getCookie(domain) : null;
                if (TextUtils.isEmpty(cookies)) {
                    ImageLoader.loadImage(AppUtils.getApplicationContext(), url,
                            defaultImageResId, defaultImageResId, imageView);
                } else {
                    // The same fallback drawable serves as both placeholder and error image, so a
                    // failed load still leaves the view showing it.
                    GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader
                            ("Cookie", cookies).build());
                    Glide.with(AppUtils.getApplicationContext()).load(glideUrl).placeholder
                            (defaultImageResId).listener(new RequestListener<GlideUrl,
                            GlideDrawable>() {
                        @Override
                        public boolean onException(final Exception e, final GlideUrl model, final
                        Target<GlideDrawable> target, final boolean isFirstResource) {
                            // Returning false from both listener methods lets Glide carry on with
                            // its normal handling, including showing the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GlideDrawable resource, final
                        GlideUrl model, final Target<GlideDrawable> target, final boolean
                                                               isFromMemoryCache, final boolean
                                                               isFirstResource) {
                            return false;
                        }
                    }).error(defaultImageResId).into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(final GlideDrawable resource, final
                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Bitmap results are set as a plain bitmap; any other GlideDrawable is
                            // set as a drawable as it is.
                            if (resource instanceof GlideBitmapDrawable) {
                                imageView.setImageBitmap(((GlideBitmapDrawable) resource).getBitmap
                                        ());
                            } else {
                                imageView.setImageDrawable(resource);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // A failure while working out the hosts or starting the request is only printed,
                // and the view keeps whatever it showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads through the view's own context, unlike the remote path, which uses the application
     * context; only a placeholder is set, with no error drawable.
     */
    private static void loadLocalImage(final String url, final ImageView imageView, final Quality
            quality, final int defaultImageResId) {
        Glide.with(imageView.getContext()).load(url).placeholder
                (defaultImageResId).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(final GlideDrawable resource, final GlideAnimation<? super
                    GlideDrawable> glideAnimation) {
                if (resource instanceof GlideBitmapDrawable) {
                    imageView.setImageBitmap(((GlideBitmapDrawable) resource).getBitmap());
                } else {
                    imageView.setImageDrawable(resource);
                }
            }
        });
    }
}
