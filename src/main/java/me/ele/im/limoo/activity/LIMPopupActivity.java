/*
 * Turns the LIMActivity screen into a bottom popup. It hides the toolbar, shows a popup title bar,
 * dims the window background, and sizes the container to a fraction of the screen height. On
 * creation the container starts at the collapsed ratio without animation and, when transitions are
 * on, slides and fades in once laid out; dismissPopup plays the reverse before finishing. The
 * expand button flips between the two ratios from getDstValues, and the collapsed field records
 * which one was last requested. Subclasses adjust behavior by overriding getDstValues,
 * useTransitionAnimation, isTouchOutsideCancelable and the click hooks.
 */
package me.ele.im.limoo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.ele.im.uikit.R;

public class LIMPopupActivity extends LIMActivity {

    private TextView popupTitle;
    private View popupContainer;
    /**
     * True after a request for the smaller ratio (getDstValues().second), false after a request
     * for the larger; onPopupExpandClicked reads it to decide the next direction.
     */
    private boolean collapsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        View popupTitleBar = findViewById(R.id.popup_title_bar);
        if (popupTitleBar != null) {
            popupTitleBar.setVisibility(View.VISIBLE);
        }
        popupContainer = findViewById(R.id.container);
        if (popupContainer != null) {
            popupContainer.setBackgroundResource(R.drawable.im_popup_bg);
        }
        popupTitle = (TextView) findViewById(R.id.popup_title);

        // 黑色60%透明度
        View view = null;
        if(getWindow() != null) {
            view = getWindow().getDecorView();
        }
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.im_color_black60));
            // Only clicks that reach the decor view itself dismiss the popup, and only when
            // isTouchOutsideCancelable allows it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTouchOutsideCancelable()) {
                        dismissPopup();
                    }
                }
            });
        }


        // Sets collapsed to true and the height to the second ratio, e.g. 0.75 of a 2000 px screen
        // = 1500 px, so the first expand click grows the popup.
        containerHeightAnimate(popupContainer, true, false);

        View popupClose = findViewById(R.id.popup_close);
        if (popupClose != null) {
            popupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupCloseClicked();
                }
            });
        }

        View popupExpand = findViewById(R.id.popup_expand);
        if (popupExpand != null) {
            popupExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupExpandClicked();
                }
            });
        }

        if (useTransitionAnimation()) {
            // Pushes the container down by the pixel height set just above so it starts out of
            // view; posting the show animation lets it run after the view is laid out.
            popupContainer.setTranslationY(popupContainer.getLayoutParams().height);
            popupContainer.post(new Runnable() {
                @Override
                public void run() {
                    containerShowOrHideAnimate(false, null);
                }
            });
        }
    }

    protected void onPopupCloseClicked() {
        dismissPopup();
    }

    protected void onPopupExpandClicked() {
        // Flips the last requested state: starting collapsed, collapse is false and the height
        // animates 0.75 → 0.90; the next click animates 0.90 → 0.75.
        containerHeightAnimate(popupContainer, !collapsed, true);
    }

    /**
     * First is the expanded height ratio and second the collapsed one, both as fractions of the
     * display height; equal values disable the animated toggle.
     */
    protected Pair<Float, Float> getDstValues() {
        return new Pair<>(0.90F, 0.75F);
    }

    @Override
    protected void onTitleUpdated(String title, String subtitle) {
        super.onTitleUpdated(title, subtitle);

        if (popupTitle != null) {
            popupTitle.setText(title);
        }
    }

    /**
     * With transitions, finish runs only after the slide-out animation's end callback; otherwise
     * it runs at once.
     */
    protected void dismissPopup() {
        if (useTransitionAnimation()) {
            containerShowOrHideAnimate(true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Replaces the default exit transition with a fade-out, applied whether or not the
        // slide-out animation ran first.
        overridePendingTransition(0, R.anim.fade_out);
    }

    protected boolean useTransitionAnimation() {
        return true;
    }

    protected boolean isTouchOutsideCancelable() {
        return true;
    }

    protected void containerHeightAnimate(final View view, final boolean collpase, boolean animate) {
        // Stored before any checks, so the state flips even when the ratios are null or equal and
        // the height is left unchanged.
        this.collapsed = collpase;
        Pair<Float, Float> dsts = getDstValues();
        if (dsts.first != null && dsts.second != null) {
            if (!animate) {
                updateLayoutHeight(view, collpase ? dsts.second : dsts.first);
            } else {
                // Identical ratios leave nothing to animate, so the height stays where it is.
                if(dsts.first.equals(dsts.second)){
                    return;
                }

                // Animates the ratio, not pixels: collapse true runs from first to second (0.90 →
                // 0.75), false runs the other way, and each frame re-applies the height.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(collpase
                        ? new float[]{dsts.first, dsts.second} : new float[]{dsts.second, dsts.first});
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        updateLayoutHeight(view, (Float) valueAnimator.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
        }
    }

    private void updateLayoutHeight(View view, float ratio) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupContainer.getLayoutParams();
        // The height is the display height times the ratio, truncated to int: 2000 px × 0.90 =
        // 1800 px.
        params.height = (int) ((float) getResources().getDisplayMetrics().heightPixels * ratio);
        view.setLayoutParams(params);
    }

    /**
     * Plays alpha and translationY together over 200 ms at a linear rate: showing moves from the
     * layout height to 0 while fading 0 → 1, and hiding does the reverse. The listener is attached
     * to the set, so onAnimationEnd fires once both finish.
     */
    protected void containerShowOrHideAnimate(boolean hide, Animator.AnimatorListener animatorListener) {
        float[] translations = new float[2];
        if (hide) {
            translations[0] = 0.0F;
            translations[1] = (float) popupContainer.getLayoutParams().height;
        } else {
            translations[0] = (float) popupContainer.getLayoutParams().height;
            translations[1] = 0.0F;
        }

        ObjectAnimator translation = ObjectAnimator.ofFloat(popupContainer, "translationY", translations);
        float[] alphas = hide ? new float[]{1.0F, 0.0F} : new float[]{0.0F, 1.0F};
        ObjectAnimator alpha = ObjectAnimator.ofFloat(popupContainer, "alpha", alphas);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        if (animatorListener != null) {
            set.addListener(animatorListener);
        }
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(200L);
        set.start();
    }
}
