/*
 * Pans a perspective camera sideways from a horizontal offset between 0 and 1, with 0.5 as centre.
 * The scroll mode picks the offset source: 0 holds the centre, 1 copies the value given to
 * setOffset(float), 2 steps between three stops on swipes passed to setOffset(int,int), and 3
 * drifts back and forth by itself. update runs once per frame: it moves the current offset toward
 * the target, turns it into camOffset and moves the camera. In preview mode the camera stays
 * centred.
 */
package com.drarevan.lwp.purewater;

import com.badlogic.gdx.graphics.PerspectiveCamera;

public class Panning {
    private float[] eye = {0.0f, 0.0f, 20.0f};
    private float distanceFraction = 1.0f;
    /**
     * A swipe must cover at least this many units, in either direction, to move one stop in mode
     * 2.
     */
    private final int PAN_DISTANCE_LIMIT = 100;
    private int screenOffsetIndex;
    private int scrollMode;
    private float[] screenOffset;
    private int lastOffsetIndex;
    private float currentOffset;
    private float targetOffset;
    private float STEP;
    private float modeSpeed;
    /**
     * Starts at 0, so update cannot move the offset until setSpeed is called.
     */
    private float scrollSpeed;
    private float camOffset;
    private boolean isPreview;
    private PerspectiveCamera camera;

    public Panning(PerspectiveCamera cam) {
        // There are three page stops. lastOffsetIndex is the last index, 2.
        this.screenOffset = new float[]{0.0f, 0.5f, 1.0f};
        this.lastOffsetIndex = this.screenOffset.length - 1;
        this.STEP = 0.05f;
        this.modeSpeed = 1.0f;
        this.camera = cam;
    }

    public float getCamOffset() {
        return this.camOffset;
    }

    public float getOffset() {
        return !this.isPreview ? this.currentOffset : 0.5f;
    }

    public int getScrollMode() {
        return this.scrollMode;
    }

    public float getDistanceFraction() {
        return this.distanceFraction;
    }

    public void setDistanceFraction(float distanceFraction) {
        this.distanceFraction = distanceFraction;
    }

    /**
     * Mode 2 only. A drag of 100 or more (xStop minus xStart) moves one stop toward index 0, and
     * one of -100 or less moves one stop toward index 2, clamped at the ends. For example, index 1
     * with a drag of 150 sets the target to 0.0; update then slides there.
     */
    public void setOffset(int xStop, int xStart) {
        if (!this.isPreview && this.scrollMode == 2) {
            int count = xStop - xStart;
            if (count >= PAN_DISTANCE_LIMIT) {
                this.screenOffsetIndex--;
                if (this.screenOffsetIndex < 0) {
                    this.screenOffsetIndex = 0;
                }
                this.targetOffset = this.screenOffset[this.screenOffsetIndex];
            } else if (count <= -PAN_DISTANCE_LIMIT) {
                this.screenOffsetIndex++;
                if (this.screenOffsetIndex > this.lastOffsetIndex) {
                    this.screenOffsetIndex = this.lastOffsetIndex;
                }
                this.targetOffset = this.screenOffset[this.screenOffsetIndex];
            }
        }
    }

    public void setOffset(float offset) {
        if (!this.isPreview && this.scrollMode == 1) {
            this.targetOffset = offset;
            this.currentOffset = offset;
        }
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    /**
     * Entering mode 2 restarts at stop 0 only when the mode changes. Mode 3 slows steps to 0.02 of
     * normal and heads for 0 unless already at 0, in which case it heads for 1.
     */
    public void setScrollMode(int scrollMode) {
        if (scrollMode == 0) {
            this.currentOffset = 0.5f;
            this.targetOffset = 0.5f;
        }
        if (scrollMode == 2) {
            this.modeSpeed = 1.0f;
            if (this.scrollMode != scrollMode) {
                this.screenOffsetIndex = 0;
                this.currentOffset = 0.0f;
                this.targetOffset = 0.0f;
            }
        }
        if (scrollMode == 3) {
            this.modeSpeed = 0.02f;
            if (this.currentOffset != 0.0f) {
                this.targetOffset = 0.0f;
            } else {
                this.targetOffset = 1.0f;
            }
        }
        this.scrollMode = scrollMode;
    }

    public void setSpeed(int value) {
        // A value of 2 gives 5, so mode 2 moves 0.05×1×5 = 0.25 per update and mode 3 moves 0.005.
        this.scrollSpeed = (2.0f * value) + 1.0f;
    }

    /**
     * Shifts only the combined matrix by -camOffset, countering the pan for whatever is drawn
     * next; the next camera.update recomputes combined.
     */
    public void unproject() {
        if (!this.isPreview && this.scrollMode != 0) {
            this.camera.combined.translate(-this.camOffset, 0.0f, 0.0f);
        }
    }

    public void update() {
        if (!this.isPreview) {
            if (this.currentOffset > this.targetOffset) {
                this.currentOffset -= (this.STEP * this.modeSpeed) * this.scrollSpeed;
                if (this.currentOffset <= this.targetOffset) {
                    this.currentOffset = this.targetOffset;
                    // In mode 3, reaching a target flips it to the other end, so the offset swings
                    // between 0 and 1 without further calls.
                    if (this.scrollMode == 3) {
                        this.targetOffset = 1.0f;
                    }
                }
            } else if (this.currentOffset < this.targetOffset) {
                this.currentOffset += (this.STEP * this.modeSpeed) * this.scrollSpeed;
                if (this.currentOffset >= this.targetOffset) {
                    this.currentOffset = this.targetOffset;
                    if (this.scrollMode == 3) {
                        this.targetOffset = 0.0f;
                    }
                }
            }
            // For example, currentOffset 1.0 with distanceFraction 1 gives (1.0−0.5)/2 = 0.25, so
            // the pan spans ±0.25 scaled by distanceFraction.
            this.camOffset = ((this.currentOffset - 0.5f) / 2.0f) * this.distanceFraction;
        } else {
            this.camOffset = 0.0f;
        }
        // The position is rebuilt every frame before the pan is added; distanceFraction scales the
        // eye depth of 20, so 0.5 puts the camera at z 10.
        this.camera.position.set(this.eye[0], this.eye[1], this.eye[2] * this.distanceFraction);
        if (!this.isPreview && this.scrollMode != 0) {
            this.camera.translate(this.camOffset, 0.0f, 0.0f);
        }
        this.camera.update();
    }
}
