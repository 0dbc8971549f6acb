/*
 * A frog Creature that sets its own size, speed and frame timing in init and speeds up when a
 * touch lands near it in normalized screen coordinates.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class Frog extends Creature {

  public Frog(float x, float y, TextureRegion[] frameRegions) {
    super(x, y, frameRegions);
  }

  @Override
  protected void init(float x, float y, TextureRegion[] frameRegions) {
    super.init(x, y, frameRegions);

    int screenWidth = Gdx.graphics.getWidth();
    int screenHeight = Gdx.graphics.getHeight();

    // This is 1.5 times the fish sizing, so textureHeight fills a quarter of the longer screen
    // side.
    scale = Math.max(screenWidth, screenHeight) / textureHeight / 6 * 1.5f;
    rotation = (float) Math.random() * 360;
    bound = scale * textureHeight;

    // Cruise speed is 0.3 of the screen width.
    MIN_VELOCITY = screenWidth / 5.0f * 1.5f;
    MAX_FRAME_DURATION = 0.012f;
    velocity = MIN_VELOCITY;
  }

  @Override
  public void onTouch(int x, int y, float fx, float fy){
    int screenWidth = Gdx.graphics.getWidth();
    int screenHeight = Gdx.graphics.getHeight();

    float frogCenterX = position.x + textureWidth / 2.0f;
    float frogCenterY = position.y + textureHeight / 2.0f;

    // Maps the sprite center to -1..1 with y flipped, to match fx and fy, so the 0.3 reach below
    // uses those units.
    float tx = 2 * frogCenterX / screenWidth - 1;
    float ty = 1 - 2 * frogCenterY / screenHeight;

    float dis = (float) Math.sqrt((float) (Math.pow(tx - fx, 2) +
                Math.pow(ty - fy, 2)));
    if (dis < 0.3f) { // frog is close enough
      velocity = 6 * MIN_VELOCITY;
      timeFraction = 4;
    }
  }

}
