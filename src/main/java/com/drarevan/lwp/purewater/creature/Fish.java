/*
 * A Creature that grows as it eats, sizes itself from the screen and reacts to touches.
 * Construction calls resize and picks a random heading unless one is given. grow calls resize,
 * which also stores feedScale, so the two stay in step. onTouch only sets speed, timing, turn
 * flags and the touch vectors temp and tempVector1, and the goldfish update later reads and clears
 * them.
 */
package com.drarevan.lwp.purewater.creature;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;

class Fish extends Creature {
  /**
   * Food units needed for each 0.25 step of feedScale.
   */
  private final int GROWNFOODNUM = 3;
  private float feedScale;
  private int eatenFoodNum;
  private final String TAG = "FISH";

  public Fish(float x, float y,
              TextureRegion[] frameRegions, float tScale) {
    super(x, y, frameRegions);

    resize(tScale);
    rotation = (float) Math.random() * 360;
  }

  public Fish(float rotation, float x, float y, TextureRegion[] frameRegions, float tScale) {
    this(x, y, frameRegions, tScale);

    this.rotation = rotation;
  }

  @Override
  public void grow(int food) {
    /* limit fish's scale to at most 1 */
    if (feedScale >= 1) {
      return;
    }

    /* every 3 food eaten grows the fish one step */
    eatenFoodNum += food;
    int grownTimes = eatenFoodNum / GROWNFOODNUM;
    // Example: feedScale 0.5 with 2 stored and 4 eaten gives 6, two steps, feedScale 1.0 and a
    // remainder of 0.
    feedScale += grownTimes * 0.25f;
    if (feedScale >= 1) {
      feedScale = 1;
    }

    if (grownTimes > 0) {
      Log.d(TAG, "grown feedScale is " + feedScale);
      resize(feedScale);
      eatenFoodNum %= GROWNFOODNUM;
    }
  }

  @Override
  public void setFishHeadPos() {
    // The head sits radius units ahead of position along rotation + initAngle, in degrees scaled
    // by D2R; onTouch recomputes the same point.
    float fishHeadXPos = position.x + (float) Math.cos(((rotation + initAngle)) * D2R) * radius;
    float fishHeadYPos = position.y + (float) Math.sin(((rotation + initAngle)) * D2R) * radius;

    headPosition.x = fishHeadXPos;
    headPosition.y = fishHeadYPos;
  }

  @Override
  public boolean canFeed() {
    return true;
  }

  @Override
  public void resize(float fishscale) {

    int screenWidth = Gdx.graphics.getWidth();
    int screenHeight = Gdx.graphics.getHeight();

    feedScale = fishscale;

    // The sprite height spans one sixth of the longer screen side times fishscale; 1920 wide,
    // textureHeight 320 and fishscale 0.5 give scale 0.5.
    scale = Math.max(screenWidth, screenHeight) / textureHeight / 6 * fishscale;
    bound = textureHeight * fishscale;

  }

  @Override
  public void onTouch(int screenX, int screenY, float normalX, float normalY){

    if (getHungryType() == LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE){

    float heading = rotation + initAngle;


    float lx = position.x + (float) Math.cos(((rotation + initAngle)) * D2R) * radius;
    float ly = position.y + (float) Math.sin(((rotation + initAngle)) * D2R) * radius;

    // Squared distance, with no root taken, so the reach check below uses a squared width.
    float distance = (float) (Math.pow(lx - screenX, 2.0d) + Math.pow(ly - screenY, 2.0d));

    // Keeps the touch point and the fish-to-touch offset as they were at touch time, for the
    // goldfish update to compare against.
    temp = new Vector2();
    temp.set(screenX, screenY);

    tempVector1 = new Vector2();
    tempVector1.set(screenX,screenY);
    tempVector1.sub(position.x,position.y);

    Vector2 headToTouch = new Vector2();
    headToTouch.set(screenX, screenY);
    headToTouch.sub(lx, ly);
    float touchAngle = headToTouch.angle();

    // Clamping touchcycle to 0 while the shoaling setting is non-negative keeps the turn branch
    // below closed; the speed burst still applies.
    if (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH >= 0 && touchcycle < 0.0f)
      touchcycle = 0.0f;

    // Reach is half the screen width: 1080 wide gives a limit of 291600, so 540 pixels.
    if (distance <= Gdx.graphics.getWidth() * Gdx.graphics.getWidth() / 4) {

      velocity = 6 * MIN_VELOCITY;                 // 加速效果
      timeFraction = 4;

      if (Math.abs(distance) > radius && !touchup && !touchdown && !goahead && touchcycle < 0.0f) {

        // Comparing modulo 180 treats a touch within 30 degrees straight ahead or behind as lying
        // on the heading line.
        if (Math.abs((heading % 180) - (touchAngle % 180)) < 30) {
          if (Math.pow(position.x - screenX, 2) + Math.pow(position.y - screenY, 2) > Math.pow(textureHeight, 2))
            touchhead = true;
        } else {
          float r = (float) Math.atan2(screenX - lx, screenY - ly);
          float touchDegrees = (float) (180.0f * r / Math.PI);
          float touchHeading = (360.0f - (90f + touchDegrees)) % 360;
          // The touch bearing relative to the heading, wrapped into -180..180: 200 becomes -160
          // and -200 becomes 160.
          escapeAngle = touchHeading - (rotation + 90) % 360;
          if (Math.abs(escapeAngle) > 180.0f ) {
            boolean sign = escapeAngle < 0.0f;
            escapeAngle = Math.abs(escapeAngle) - 360.0f;
            if (sign) escapeAngle = escapeAngle * -1.0f;
          }
          // Positive arms touchdown, negative arms touchup, and exactly 0 arms neither.
          if (escapeAngle > 0.0f)
            touchdown = true;
          else if (escapeAngle < 0.0f)
            touchup = true;
        }
      }
    }
  }
}


}
