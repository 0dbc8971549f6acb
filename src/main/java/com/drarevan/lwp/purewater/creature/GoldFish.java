/*
 * A fish whose body and tail frames swing forward and back through one loop, scaled about the
 * loop's middle by a tail amplitude. Each update counts down to a random speed kick and turns
 * speed changes into a target amplitude, which the amplitude eases toward. It then advances the
 * swing time, moves along the heading, turns back at the screen edges, drifts, decays speed and
 * plays out any turn armed by onTouch. getFrame sends the swing time through getFrameIndex, so
 * body and tail always show the same index.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

class GoldFish extends Fish {
  /**
   * Amplitude counts as reached when it is within this distance of the target.
   */
  private final static float ampLimit = 0.01f;
  /**
   * Fraction of the remaining gap closed on each update.
   */
  private final static float ampSpeed = 0.10f;
  /**
   * Resting amplitude: the swing covers 0.2 of the loop around its middle.
   */
  private final static float AMP_MIN = 0.2f;
  private final static float AMP_REMAIN = 0.8f;
  private final static float DETERMIN_VELOCITY = 3.0f;
  private final static float DETERMIN_TIME_FRACT = 5.0f;
  /**
   * Kicks come every 100 to 199 updates, since random() times 100 truncates to 0..99.
   */
  private final static int DETERMIN_TIME_MIN = 100;
  private final static int DETERMIN_TIME_MAX = 100;
  // scales the change in velocity into the tail amplitude target
  private final static float accelerateRate = 10.0f;

  private Animation<TextureRegion> animationTail0;
  /**
   * Shared counter that gives each goldfish its own id.
   */
  private static int Total = 0;

  private float loopTime = 0;
  private float halfTime = 0;
  private boolean loopState = true;
  private int id;
  private float amplitude;
  private float targetAmp;
  private boolean isAmpChanging;
  private float lastSpeed;
  private int determinTime;
  private int randomTail;

  public GoldFish(float x, float y,
      TextureRegion[] goldfishBodyFrames,
      TextureRegion[] goldfishTailFrames,
      float scale) {
    super(x, y, goldfishBodyFrames, scale);

    id = Total++;
    amplitude = AMP_MIN;
    targetAmp = AMP_MIN;
    isAmpChanging = true;
    lastSpeed = 0;
    determinTime = 0;
    randomTail = 0;


    // One swing pass spans all body frames. A random start time and direction keep the fish out of
    // step.
    loopTime = MAX_FRAME_DURATION * goldfishBodyFrames.length;
    halfTime = loopTime / 2;
    time = (float) (Math.random() * loopTime);
    loopState = (Math.random() > 0.5) ? true : false;
    // MathUtils.random(6) gives 0..6, so swingRate ranges from 1.2 to 2.4.
    swingRate = (MathUtils.random(6) + 6) * 0.2f;
    velocity = MIN_VELOCITY;
    lastSpeed = velocity;

    determinTime = (int) (Math.random() * DETERMIN_TIME_MAX) + DETERMIN_TIME_MIN;
    animationTail0 =
        new Animation(MAX_FRAME_DURATION, goldfishTailFrames);
  }

  @Override
  public boolean update(float deltaTime, boolean mode) {
    int screenWidth = Gdx.graphics.getWidth();
    int screenHeight = Gdx.graphics.getHeight();

    // -----------determine speed--------
    determinTime--;
    if (determinTime == 0) {
      // restart determinTime
      determinTime =
          (int) (Math.random() * DETERMIN_TIME_MAX) + DETERMIN_TIME_MIN;
      // A single random draw adds up to 3 MIN_VELOCITY to velocity and up to 5 to timeFraction.
      float rand = (float) Math.random();
      velocity += rand * DETERMIN_VELOCITY * MIN_VELOCITY;
      timeFraction += rand * DETERMIN_TIME_FRACT;

      isAmpChanging = true;
    }
    // The speed change since the last update, including the decay below.
    float delta = Math.abs(velocity - lastSpeed);
    lastSpeed = velocity;
    // While amplitude is raised, the target keeps being recomputed, and once speed steadies a
    // delta of 0 brings it back to AMP_MIN.
    if (delta > 0 || targetAmp > AMP_MIN) {

      delta = delta * accelerateRate;
      if (delta > 1) {
        delta = 1;
      }
      // randomTail 0 caps the target at 0.5 and randomTail 1 at 1.0. A speed change of 0.05 gives
      // delta 0.5 and a target of 0.35 or 0.6.
      if (randomTail == 0) {
        targetAmp = AMP_MIN + 0.3f * delta;
      } else {
        targetAmp = AMP_REMAIN * delta + AMP_MIN;
      }

    }

    if (isAmpChanging) {

      delta = targetAmp - amplitude;
      // Eases exponentially: going from 0.2 toward 0.6, the first step gives 0.24.
      amplitude = amplitude + delta * ampSpeed;
      if (Math.abs(targetAmp - amplitude) < ampLimit) {
        // Easing stops only when the target is back near rest; a raised target keeps it running.
        if (targetAmp - AMP_MIN < ampLimit) {
          targetAmp = AMP_MIN;
          isAmpChanging = false;
        }
        amplitude = targetAmp;
      }
    }

    if (loopState) {
      time += timeFraction * deltaTime * swingRate;
      // Past either end, time steps one frame inside and the direction flips, so the swing
      // ping-pongs.
      if (time > loopTime) {
        time = loopTime - MAX_FRAME_DURATION;
        loopState = !loopState;
      }
    } else {
      time -= timeFraction * deltaTime * swingRate;
      if (time < 0) {
        time = MAX_FRAME_DURATION;
        loopState = !loopState;
      }
    }

    position.x = position.x + velocity * deltaTime *
        (float)Math.cos((rotation + initAngle) * D2R);
    position.y = position.y + velocity * deltaTime *
        (float)Math.sin((rotation + initAngle) * D2R);

    /* if goldfish leaves the screen, clamp it to the edge and turn it around */
    if (position.x < -bound || position.x > screenWidth + bound ||
        position.y < -bound || position.y > screenHeight + bound) {
      if (position.x < -bound || position.x > screenWidth + bound) {
        position.x = position.x < 0 ? -bound : screenWidth + bound;
        // Each horizontal exit rerolls the tail mode to 0 or 1.
        randomTail = MathUtils.random(1);
      }

      if (position.y < -bound || position.y > screenHeight + bound) {
        position.y = position.y < 0 ? -bound : screenHeight + bound;
      }

      rotation = rotation + 180;
      rotation = rotation % 360;

      // Turning back also cancels any speed or timing burst.
      velocity = MIN_VELOCITY;
      timeFraction = 1;
    }

    // Every 50 updates the drift direction is rerolled, and rotation changes by direction times
    // 0.05 on each update.
    driftCounter = (driftCounter + 1) % 50;
    if (driftCounter == 0) {
      direction = (Math.random() > 0.5) ? DIR_CW : DIR_CCW;
    }

    rotation = (float) (rotation + direction * 0.05);

    if (velocity > MIN_VELOCITY) {
      // Bursts decay 2% per update down to the floor, so 6 times MIN_VELOCITY takes about 89
      // updates.
      velocity = Math.max(velocity * 0.98f, MIN_VELOCITY);
    }
    if (timeFraction > 1) {
      timeFraction = Math.max(timeFraction * 0.98f, 1);
    }

    if (touchhead) {
      if (!ischecked) {

        // temp is reduced by the current position. Once tempVector1 is the longer of the two, the
        // head-on turn starts.
        tempVector2 = temp.sub(position.x, position.y);
        if (tempVector1.len2() > tempVector2.len2()) {
          ischecked = true;
          goahead = true;
        }
      }

      // Each step adds angle, then shrinks it by 2 while range grows by 10. Starting from 17, nine
      // steps add 81 degrees before all the turn state resets.
      if (range < 90 && goahead) {
        rotation = rotation + angle;
        angle = angle - 2;
        range = range + 10;
      } else {
        touchhead = false;
        ischecked = false;
        goahead = false;
        range = 0;
        angle = 17;
      }
    }

    if (touchdown) {
      // Eight steps starting from angle 17 raise rotation by 80 degrees; touchup below lowers it
      // by the same amount.
      if (range < 80) {
        rotation = rotation + angle;
        angle = angle - 2;
        range = range + 10;
      } else {
        touchdown = false;
        range = 0;
        angle = 17;
      }
    }
    if (touchup) {
      if (range < 80) {
        rotation = rotation - angle;
        angle = angle - 2;
        range = range + 10;
      } else {
        touchup = false;
        range = 0;
        angle = 17;
      }
    }

    return true;
  }

  private float getFrameIndex() {
    // Scales the swing time about its midpoint by amplitude: loopTime 1, time 0.9 and amplitude
    // 0.2 give 0.58.
    float tmp = time - halfTime;
    tmp = tmp * amplitude;
    tmp = tmp + halfTime;
    if (tmp < 0) {
      tmp = 0;
    } else if (tmp > loopTime) {
      tmp = loopTime;
    }
    return tmp;
  }

  @Override
  public TextureRegion getFrame(boolean isBody) {
    return isBody ? animation.getKeyFrame(getFrameIndex(), true)
        : animationTail0.getKeyFrame(getFrameIndex(), true);
  }

  @Override
  public void onTouch(int screenX, int screenY, float normalX, float normalY){
    super.onTouch(screenX,screenY,normalX,normalY);
    // A touch restarts the amplitude easing.
    isAmpChanging = true;

  }
}
