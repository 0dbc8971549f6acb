/*
 * Simulates one swimming tortoise sprite as a per-frame state machine. update dispatches on state:
 * the normal and speed-up states turn through handleRotation and then move through updateOwn,
 * while the stop states only advance a head-animation frame that getFrame returns. onTouch either
 * calls speedup or starts the stop sequence that ends in normal or speed-up again. Tortoises whose
 * id is at least BIG_TORTOISE_START_ID start off screen, and when one swims out it can pause for a
 * random wall-clock interval held in bigTortoiseAttribute before it re-enters from a side.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;

/**
 * This class defines the information(such as location, size, view, etc) of the Tortoise.
 */
class Tortoise extends Creature {

    /**
     * Wall-clock pause of a big tortoise after it leaves the screen; lastTime is the pause length
     * in milliseconds, and isRestart lets the next exit re-enter instead of pausing again.
     */
    class BigTortoiseStopAttribute {
        static final int MIN_STOP_TIME = 600;
        static final int MAX_STOP_TIME = 1200;
        boolean isRestart = false;
        boolean isStopped = false;
        long startTime = 0;
        long lastTime = 0;
    }

    /**
     * STOPPING, STOPPED and STARTING form the head-in, wait, head-out cycle; STOP_STARTING plays
     * the head out quickly and then speeds up.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_STARTING = 3;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_STOPPING = 1;
    private static final int STATE_SPEEDUP = 4;
    private static final int STATE_STOP_STARTING = 5;
    /**
     * These two step values are declared but not read by any shown method.
     */
    private static final float SPEEDUP_STEP_TIME = 0.005f;
    private static final float SPEEDUP_STEP_VELOCITY = 0.01f;
    /**
     * Seconds the tortoise stays in STATE_STOPPED, measured by summing deltaTime into headTime.
     */
    private static final float STOP_TIME_EACH = 2.5f;
    public static final int BIG_TORTOISE_START_ID = 1;

    private int id;

    private int state;

    /**
     * Fractional index into headFrames, advanced by 0.5 or 1 per frame and truncated in getFrame.
     */
    private float currentHeadFrame;

    private float stopTime;

    /**
     * Degrees turned per update call by handleRotation: 1 after a stop, 2 while speeding up.
     */
    private float ROTATION_ANGLE_EACH = 1f;

    /**
     * Degrees still to turn; handleRotation consumes it down to zero.
     */
    private float rotationAngleNeeded;

    /**
     * Angle of the latest calculateRotationAngle turn, reused by handleRotation to swing back and
     * forth while speeding up.
     */
    private float savedRotationAngle;
    private float headTime;

    private TextureRegion[] headFrames;

    /**
     * True while velocity and timeFraction are still ramping toward their final values; false lets
     * them decay.
     */
    private boolean isSpeedingUp = false;

    /**
     * Ramp targets set by speedup and raised by repeated touches.
     */
    private float finalVelocity;

    private float finalTimeFraction;
    /**
     * Number of extra boosts stacked during the current speed-up, capped at 6.
     */
    private int speedupCount = 0;
    private int rotationDirection = 1;
    private float velocityMultiple;
    private BigTortoiseStopAttribute bigTortoiseAttribute;

    /**
     * Base headings, each offset by a random 0 to 30 degrees; indexes 2 and 3 start big tortoises
     * at the right edge, 0 and 1 at the left.
     */
    private static int[] startAngles = {60, 90, 240, 270};

    public Tortoise(float x, float y, TextureRegion[] frames, TextureRegion[] headFrames, float scale,
                    int id) {
        super(x, y, frames);
        this.id = id;
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        // Sizes the sprite relative to the longer screen side: for example, a 1920 pixel side, a
        // texture height of 256 and a factor of 2 give 1920 / 256 / 6 * 2 = 2.5.
        this.scale = Math.max(screenWidth, screenHeight) / textureHeight / 6f * scale;
        this.rotation = ((float) Math.random()) * 30;
        // Multiplying by 3.95 keeps the truncated index within 0 to 3, so it always addresses
        // startAngles.
        int index = (int) (Math.random() * 3.95);
        this.rotation += startAngles[index];
        // Margin beyond each screen edge that updateOwn treats as out of bounds.
        this.bound = textureHeight * scale;
        this.MIN_VELOCITY = screenWidth / 15f;
        this.MAX_FRAME_DURATION = 0.03f;
        this.velocity = this.MIN_VELOCITY;
        this.state = STATE_NORMAL;
        this.headFrames = headFrames;
        this.rotationAngleNeeded = 0;
        bigTortoiseAttribute = new BigTortoiseStopAttribute();
        if (id >= BIG_TORTOISE_START_ID) {
            if (index > 1) {
                position.x = screenWidth + bound + 10;
            } else {
                position.x = -bound - 10;
            }
        }
    }

    private void clearBigTortoiseAttribute() {
        bigTortoiseAttribute.isRestart = false;
        bigTortoiseAttribute.isStopped = false;
        bigTortoiseAttribute.startTime = 0;
        bigTortoiseAttribute.lastTime = 0;

    }

    /**
     * Sets the speed-up targets and enters STATE_SPEEDUP. A touch during an active speed-up
     * multiplies both targets by 1.10 on the first repeat, rising to 1.30 on the sixth; otherwise
     * new targets are drawn: with 30% chance 10 times MIN_VELOCITY and a fraction of 6, else 8
     * times and 4.
     */
    private void speedup() {

        if (state == STATE_SPEEDUP && speedupCount < 6) {
            finalVelocity *= (1.10f + 0.04f * speedupCount);
            finalTimeFraction *= (1.10f + 0.04f * speedupCount);
            speedupCount += 1;
        } else {
            if (MathUtils.random() < 0.3f) {
                finalVelocity = 10f * MIN_VELOCITY;
                finalTimeFraction = 6;
            } else {
                finalVelocity = 8f * MIN_VELOCITY;
                finalTimeFraction = 4;
            }

        }

        // A turn of 8 to 10 degrees at 2 degrees per frame is chosen only on entry, so stacked
        // touches keep the current wiggle.
        if (state != STATE_SPEEDUP) {
            this.velocityMultiple = 1;
            ROTATION_ANGLE_EACH = 2f;
            calculateRotationAngle(8, 2);
        }
        this.isSpeedingUp = true;
        state = STATE_SPEEDUP;

    }

    @Override
    public void onTouch(int x, int y, float normalX, float normalY) {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();

        // Converts the sprite centre to normalized coordinates from -1 to 1 with y flipped,
        // matching normalX and normalY; a sprite centred on the screen maps to (0, 0).
        float pixelX = 2 * (position.x + textureWidth / 2f) / screenWidth - 1;
        float pixelY = 1 - 2 * (position.y + textureHeight / 2f) / screenHeight;

        float distanceSquare = (float) (Math.pow(pixelX - normalX, 2) + Math.pow(pixelY - normalY, 2));
        float distance = (float) Math.sqrt(distanceSquare);

        float threshold;
        if (id < BIG_TORTOISE_START_ID) {
            threshold = 0.3f;
        } else {
            threshold = 0.4f;
        }

        if (distance < threshold) {
            // From normal, a hit speeds up with 92% chance and starts a stop with 8%; during a
            // speed-up every hit adds a boost.
            if ((state == STATE_NORMAL && MathUtils.random() > 0.08f) || state == STATE_SPEEDUP) {
                speedup();
            } else {
                if (state == STATE_NORMAL) {
                    state = STATE_STOPPING;
                    this.currentHeadFrame = 0f;
                    stopTime = STOP_TIME_EACH;
                    this.rotationAngleNeeded = 0;
                } else if (state == STATE_STARTING) {
                    state = STATE_STOP_STARTING;
                } else if (state == STATE_STOPPING) {
                    // keep stopping
                } else if (state == STATE_STOPPED) {
                    state = STATE_STOP_STARTING;
                }
                // Restarts the STOPPED wait timer.
                headTime = 0;
            }

        }
    }

    /**
     * Turns rotation by at most ROTATION_ANGLE_EACH per call. While speeding up, a finished turn
     * of, say, 9 degrees is followed by 18 degrees the other way, then 18 back, giving a
     * side-to-side wiggle; a remainder below the step is taken whole, so 3 degrees at step 2 turns
     * 2 and then 1.
     */
    private void handleRotation() {

        if (rotationAngleNeeded == 0 && state == STATE_SPEEDUP) {
            if (savedRotationAngle > 0) {
                rotationAngleNeeded = 2 * savedRotationAngle;
                rotationDirection = rotationDirection == -1 ? 1 : -1;
            }
        }

        if (rotationAngleNeeded > 0) {
            float angle = ROTATION_ANGLE_EACH;
            if (rotationAngleNeeded < ROTATION_ANGLE_EACH) {
                angle = rotationAngleNeeded;
                rotationAngleNeeded = 0;
            } else {
                rotationAngleNeeded = rotationAngleNeeded - ROTATION_ANGLE_EACH;
            }
            rotation += rotationDirection * angle;
            rotation = rotation % 360;

        }
    }

    /**
     * Picks a turn of min to min + random degrees in a random direction and saves it for the
     * speed-up wiggle.
     */
    private void calculateRotationAngle(float min, float random) {
        rotationAngleNeeded = MathUtils.random(random) + min;
        rotationDirection = MathUtils.randomBoolean() ? 1 : -1;
        this.savedRotationAngle = rotationAngleNeeded;
    }

    /**
     * Returns true while a big tortoise's pause lasts; once 600 to 1200 ms have passed it clears
     * the pause and sets isRestart, so the next boundary exit wraps it back instead of pausing
     * again.
     */
    private boolean isBigTortoiseStopped() {
        boolean ret = false;

        if (id >= BIG_TORTOISE_START_ID) {
            if (bigTortoiseAttribute.isStopped) {
                long now = System.currentTimeMillis();
                //still in stopped time...
                if (now - bigTortoiseAttribute.startTime < bigTortoiseAttribute.lastTime) {
                    ret = true;
                }
                //stopped time expired, restart.
                else {
                    clearBigTortoiseAttribute();
                    bigTortoiseAttribute.isRestart = true;
                }
            }
        }
        return ret;
    }

    private void stopBigTortoise() {
        bigTortoiseAttribute.isStopped = true;
        bigTortoiseAttribute.startTime = System.currentTimeMillis();
        bigTortoiseAttribute.lastTime = MathUtils.random(BigTortoiseStopAttribute.MIN_STOP_TIME,
                BigTortoiseStopAttribute.MAX_STOP_TIME);
    }

    /**
     * Re-enters a big tortoise: y is moved into the middle 30% to 70% band, heading becomes 90 or
     * 270 degrees plus up to 3 either way depending on which half rotation is in, and an on-screen
     * x is pushed just past the nearer side.
     */
    private void adjustBigTortoisePosition(int screenWidth, int screenHeight) {
        bigTortoiseAttribute.isRestart = false;

        if (position.y < screenHeight * 0.3f || position.y > screenHeight * 0.7f) {
            position.y = MathUtils.random(screenHeight * 0.3f, screenHeight * 0.7f);
        }

        int startAngle = 90;
        if (rotation >= 180) {
            startAngle = 270;
        }
        int addAngle = MathUtils.random(0, 3);
        if (!MathUtils.randomBoolean()) {
            addAngle = -addAngle;
        }

        rotation = startAngle + addAngle;
        if (position.x > 0 && position.x < screenWidth) {
            if (position.x < screenWidth / 2) {
                position.x = -bound;
            } else {
                position.x = screenWidth + bound;
            }
        }

    }

    /**
     * Moves along rotation + initAngle at velocity pixels per second, converting degrees through
     * D2R, and also advances the animation time. Leaving the bound margin either restores the
     * previous position, starts a big tortoise's pause, or clamps to the margin, reverses heading
     * and resets speed to normal.
     */
    public void updateOwn(float deltaTime, boolean isSpeedingUp) {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        if (!isBigTortoiseStopped()) {
            Vector2 oldPosition = position.cpy();
            time += timeFraction * deltaTime;
            position.y += velocity * deltaTime * (float) Math.sin((rotation + initAngle) * D2R);
            position.x += velocity * deltaTime * (float) Math.cos((rotation + initAngle) * D2R);

            if (position.x < -bound || position.x > screenWidth + bound || position.y < -bound
                    || position.y > screenHeight + bound) {
                if (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH >= 0) {
                    // Do nothing if shoal fish
                    // so that fishes can be back
                    position = oldPosition;
                    return;
                } else {
                    // The pause starts only when the tortoise has not just restarted; the
                    // restarted pass falls through to the wrap below and clears isRestart in
                    // adjustBigTortoisePosition.
                    if (id >= BIG_TORTOISE_START_ID && !bigTortoiseAttribute.isRestart) {
                        stopBigTortoise();
                        return;
                    }

                    // Out of bound. Trying to put it back
                    if (position.x < -bound || position.x > screenWidth + bound) {
                        position.x = position.x < 0 ? -bound : screenWidth + bound;
                    }
                    if (position.y < -bound || position.y > screenHeight + bound) {
                        position.y = position.y < 0 ? -bound : screenHeight + bound;
                    }

                    rotation += 180F;
                    rotation = rotation % 360;
                    if (id >= BIG_TORTOISE_START_ID) {
                        adjustBigTortoisePosition(screenWidth, screenHeight);
                    }

                    velocity = MIN_VELOCITY;
                    timeFraction = 1;
                    state = STATE_NORMAL;
                }
            }
            // Every 50 calls the drift direction is redrawn at random, so heading bends slowly by
            // 0.05 degrees per frame.
            driftCounter = (driftCounter + 1) % 50;
            if (driftCounter == 0) {
                direction = Math.random() > 0.5 ? DIR_CW : DIR_CCW;
            }
            // Change direction, make it like finding the way in the water :)
            rotation += direction * 0.05;

            if (!isSpeedingUp) {
                // Gradually reduce to stay on a constant velocity
                // if no user is touching the screen
                velocity = (float) (velocity * 0.98);
                velocity = velocity <= MIN_VELOCITY ? MIN_VELOCITY : velocity;

                timeFraction = (float) (timeFraction * 0.98);
                timeFraction = timeFraction <= 1f ? 1 : timeFraction;
            }
        }
    }

    @Override
    public boolean update(float deltaTime, boolean isSpeedingUp) {
        if (state == STATE_NORMAL) {
            handleRotation();
            updateOwn(deltaTime, isSpeedingUp);
        } else if (state == STATE_SPEEDUP) {
            handleRotation();
            // Grows velocity 15% per frame up to finalVelocity; reaching 8 times MIN_VELOCITY
            // takes 15 frames. When both targets are reached, updateOwn starts the decay.
            if (this.isSpeedingUp) {
                velocity *= 1.15f;
                timeFraction *= 1.1f;
                if (this.velocity > finalVelocity) {
                    this.velocity = finalVelocity;
                }
                if (this.timeFraction > finalTimeFraction) {
                    this.timeFraction = finalTimeFraction;
                }

                if (this.velocity >= finalVelocity && timeFraction >= finalTimeFraction) {
                    this.isSpeedingUp = false;

                }
            }

            // The decayed speed ends the speed-up and resets the boost count.
            if (velocity <= MIN_VELOCITY) {
                state = STATE_NORMAL;
                speedupCount = 0;
            }

            updateOwn(deltaTime, this.isSpeedingUp);
        } else if (state == STATE_STOPPING) {
            // Holds the body animation at its first frame while the head animates.
            time = 0;
            this.currentHeadFrame += 0.5f;
            if (currentHeadFrame > 30) {
                this.currentHeadFrame += 0.5f;
            }
            // From 0 at 0.5 per frame, the head reaches frame 15 after 30 frames.
            if (this.currentHeadFrame >= 15) {
                state = STATE_STOPPED;
            }
        } else if (state == STATE_STOPPED) {
            this.headTime += deltaTime;
            if (this.headTime >= stopTime) {
                state = STATE_STARTING;
            }
        } else if (state == STATE_STARTING) {
            currentHeadFrame += 0.5f;
            if (currentHeadFrame > 30) {
                currentHeadFrame += 0.5f;
            }
            // From 15 at 0.5 per frame, the head reaches 31 in about 31 frames, after which a 30
            // to 120 degree turn at 1 degree per frame begins.
            if (currentHeadFrame >= 31) {
                state = STATE_NORMAL;
                ROTATION_ANGLE_EACH = 1f;
                calculateRotationAngle(30, 90);
            }
        } else if (state == STATE_STOP_STARTING) {
            // Plays the head out at double speed before handing over to speedup.
            currentHeadFrame += 1f;
            if (currentHeadFrame > 30) {
                currentHeadFrame += 0.5f;
            }
            if (currentHeadFrame >= 31) {
                speedup();
            }
        }

        return true;
    }

    @Override
    public TextureRegion getFrame(boolean singleFrame) {
        // Every state except normal and speed-up draws a head frame instead of the body animation.
        if (state != STATE_NORMAL && state != STATE_SPEEDUP) {
            return headFrames[(int) currentHeadFrame];
        }
        return super.getFrame(singleFrame);
    }
}
