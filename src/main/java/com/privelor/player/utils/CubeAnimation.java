/*
 * Rotates a view up to 90 degrees around one of its edges while sliding it by its own width or
 * height. Played together, an entering view and a leaving view look like two faces of a turning
 * cube. create sets the duration, and initialize stores the view size. applyTransformation then
 * builds each frame's matrix from one shared Camera and needs that size, so initialize must run
 * first.
 */
package com.privelor.player.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view like one face of a cube. The entering and the leaving face share the edge they
 * turn around, so together they look like a cube rolling in the given direction.
 */
public class CubeAnimation extends Animation {
    /**
     * Only DOWN and RIGHT flip the sign of the movement, and only LEFT and RIGHT turn around the
     * vertical axis.
     */
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    /**
     * Reused for every frame; save and restore keep one frame's rotation from adding onto the
     * next.
     */
    private final Camera mCamera = new Camera();
    private final int mDirection;
    private final boolean mEnter;
    private int mWidth;
    private int mHeight;

    private CubeAnimation(int direction, boolean enter) {
        mDirection = direction;
        mEnter = enter;
    }

    /**
     * Direction is one of UP, DOWN, LEFT and RIGHT: the way the content moves.
     */
    public static CubeAnimation create(int direction, boolean enter, long duration) {
        CubeAnimation animation = new CubeAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Until initialize runs, both stay 0, and applyTransformation would neither pivot nor
        // slide the view.
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Share of a face the view is moved by: the entering face goes from -1 to 0, the leaving
        // one from 0 to 1; DOWN and RIGHT move the other way.
        float value = mEnter ? interpolatedTime - 1 : interpolatedTime;
        // RIGHT and DOWN mirror LEFT and UP. An entering RIGHT face starts at value 1 and pivots
        // on its far edge, so it comes in from the left.
        if (mDirection == DOWN || mDirection == RIGHT) {
            value = -value;
        }
        boolean horizontal = mDirection == LEFT || mDirection == RIGHT;
        float size = horizontal ? mWidth : mHeight;
        // The view turns around the edge it shares with the other face.
        float pivot = value >= 0 ? size : 0;

        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (horizontal) {
            mCamera.rotateY(-value * 90);
        } else {
            mCamera.rotateX(value * 90);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The pre-translation puts the pivot edge at the origin so the rotation turns around it,
        // and the post-translation puts it back, shifted by value times size. Example: a 100-wide
        // view entering LEFT starts at value -1 with pivot 0, so its left edge lands at x 100.
        if (horizontal) {
            matrix.preTranslate(-pivot, -mHeight / 2f);
            matrix.postTranslate(pivot - value * size, mHeight / 2f);
        } else {
            matrix.preTranslate(-mWidth / 2f, -pivot);
            matrix.postTranslate(mWidth / 2f, pivot - value * size);
        }
    }
}
