/*
 * Chains several MistAnimatorSet groups inside one outer AnimatorSet so each starts after the
 * previous one ends. playSequentially must be called before setTarget, since setTarget reaches the
 * groups through the list that call stores. start and cancel act on the whole chain.
 */
package com.lorrezo.android.mist.flex.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MistAnimatorSequence {
    private String animationIdentify;
    /**
     * Kept so setTarget can reach each group; null until playSequentially runs.
     */
    private List<MistAnimatorSet> animatorSets;
    private AnimatorSet animatorSet = new AnimatorSet();

    public MistAnimatorSequence() {
    }

    public String getAnimationIdentifyKB() {
        return animationIdentify;
    }

    public void setAnimationIdentifyKB(String animationIdentify) {
        this.animationIdentify = animationIdentify;
    }

    /**
     * The outer set passes the view to its nested sets. Each group is then given the view and size
     * so it can set pivots and target its MistValueAnimators.
     */
    public void setTarget(final View view, final int width, final int height) {
        animatorSet.setTarget(view);
        if (animatorSets != null) {
            for (MistAnimatorSet animatorSet : animatorSets) {
                animatorSet.setTarget(view, width, height);
            }
        }
    }

    public void playSequentially(List<MistAnimatorSet> animatorSets) {
        this.animatorSets = animatorSets;
        List<Animator> animators = new ArrayList<>();
        for (MistAnimatorSet animationSet : animatorSets) {
            animators.add(animationSet.getAnimatorSet());
        }
        animatorSet.playSequentially(animators);
    }

    public void start() {
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }

}
