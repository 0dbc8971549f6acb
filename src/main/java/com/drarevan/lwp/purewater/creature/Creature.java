/*
 * Holds the state and per-frame motion of one animated wallpaper creature. The constructor sizes
 * the creature from its first texture frame and builds a looping animation; the caller then runs
 * update each frame and getFrame to choose the region to draw. update moves the creature along its
 * heading, turns it back at the screen edges, adds a slow random drift, plays short turns when the
 * touch flags are set, and drives the circling mode while touchcycle is non-negative.
 * setHungryType lowers the speed and animation-rate floors that update decays toward, and can mark
 * the creature dead for good.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;

public abstract class Creature {
	/**
	 * Sign of the small heading drift that update adds each frame.
	 */
	protected static final int DIR_CW = 1;		// clock wise
	protected static final int DIR_CCW = -1;	// counter clock wise

    // uniform for updating creatures
	protected float MIN_VELOCITY;
	/**
	 * Speed floor chosen in init; setHungryType always scales MIN_VELOCITY from this value, so
	 * hunger modes never compound.
	 */
	protected float NORMAL_VELOCITY;
	/**
	 * Frame index that getFrame advances while circling; it keeps its value between calls.
	 */
	public int cycleIndex = 0;
	
	// default = -1
	public float touchcycle = -1;
	public boolean shoalingCreature = false;
	/**
	 * Scale saved while circling so it can be restored on exit; -1 means nothing is saved.
	 */
	protected float originScale = -1;
	
	/**
	 * Heading change per frame while steering toward a smaller orbit; -1 stops any further
	 * shrinking.
	 */
	protected float cycleAngle = 0;
	/**
	 * The sign selects the circling phase in update: non-negative means orbiting at this radius,
	 * negative means steering inward toward an orbit of that size.
	 */
	protected float cycleRadius = 0;
	/**
	 * Progress of the current touch turn, shared by the head, down and up turns and reset to 0
	 * when a turn ends.
	 */
	protected int range = 0;
        
    protected int direction = DIR_CW;
	/**
	 * Counts frames modulo 50; each time it wraps to 0 the drift direction is drawn again.
	 */
	protected int driftCounter = 0;

    // re-map touch event for fishes
	protected boolean ischecked = false;
	/**
	 * Set once a head touch is confirmed; it keeps the head turn running and makes getFrame show
	 * frames[0].
	 */
	protected boolean goahead = false;
	/**
	 * Added to rotation before cos/sin, so with 90 a rotation of 0 moves toward +y.
	 */
	protected int initAngle = 90;
	/**
	 * Turn step in degrees per frame for touch turns; each turn shrinks it as it runs and resets
	 * it to 20 (head) or 17 (up/down).
	 */
	protected int angle = 17;

    // for creatures, add a special creature's status
	protected boolean isCreatureDead = false;
	/**
	 * Cleared by update when the creature passes the edge margin; only setIsInBound sets it back.
	 */
	protected boolean isInBound = true;
	
	public Vector2 position;
	public Vector2 headPosition;
	public float rotation;

	public float time;
	protected float velocity;
	protected float radius;   //bounding sphere
	/**
	 * Distance from position to the head point, before scaling, used by updateHeadPosition.
	 */
	protected float half_length;
	protected float bound;
	protected float escapeAngle;
	/**
	 * Seconds per animation frame; init must set it before the constructor builds the Animation.
	 */
	protected float MAX_FRAME_DURATION;

	/**
	 * Floor that timeFraction decays to while untouched; setHungryType lowers it, down to 0 for
	 * dead creatures.
	 */
	protected float MIN_TIMEFRACTION = 1.0f;
	protected float NORMAL_TIMEFRACTION = 1.0f;
	/**
	 * Multiplier on how fast the animation clock advances; keepFast raises it and it decays 2% per
	 * untouched frame.
	 */
	protected float timeFraction = 1.0f; 
	/**
	 * Per-creature animation speed, set in init to one of 0.6, 0.7 ... 1.2.
	 */
	protected float swingRate = 1.0f;
	
	/**
	 * Turn requests; update plays each one out over several frames and clears it at its range
	 * limit.
	 */
	protected boolean touchup = false;
	protected boolean touchdown = false;
	protected boolean touchhead = false;
	
	public float scale;
	
	protected Animation<TextureRegion> animation;
	protected int textureWidth;
	protected int textureHeight;
	protected Vector2 tempVector1;
	protected Vector2 tempVector2;
	protected Vector2 temp;
	
	protected boolean touchon = false;
	protected LiveWallPaperSettings.HungryFishMode hungryMode = LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE;
	protected double D2R = (Math.PI/180);
	/**
	 * getFrame indexes this array directly at 0, 31 and 5 to 62, so circling needs at least 63
	 * frames.
	 */
	protected TextureRegion[] frames;
	
	/**
	 * init runs first because it sets MAX_FRAME_DURATION, which the Animation is built with.
	 */
	public Creature(float x, float y, TextureRegion[] frames) {
		init(x,y,frames);
		
		this.frames = frames;
		animation = new Animation(MAX_FRAME_DURATION,frames);
    }

    /**
     * Sets the speed floor to a tenth of the screen width per second and randomizes the animation
     * phase (time in [0,10)) and swingRate. Example: a 100x60 region gives radius sqrt(13600)/2,
     * about 58.3, and half_length 100/2*0.9 = 45.
     */
    protected void init(float x, float y,TextureRegion[] frames){
    	
  		int Width = Gdx.graphics.getWidth();
    	MIN_VELOCITY = Width/10f;
		MAX_FRAME_DURATION = 0.03f;
		
		// frames must be non-empty; the first frame fixes the size used for all frames.
		textureWidth = frames[0].getRegionWidth();
		textureHeight = frames[0].getRegionHeight();

		radius = (float) Math.sqrt(textureWidth*textureWidth + textureHeight*textureHeight) / 2;
		half_length = Math.max(textureWidth, textureHeight)/2f * 0.9f;  //different creature texture needs to adjust the specific value here
		
		position = new Vector2().set(x, y);
		headPosition = new Vector2();
		
		tempVector1 = new Vector2();
		tempVector2 = new Vector2();
		
		time = (float) (Math.random()*10);

		swingRate = (MathUtils.random(6)+6)*0.1f;
		velocity = MIN_VELOCITY;
		NORMAL_VELOCITY = MIN_VELOCITY;
    }

	/**
	 * Advances one frame. Returns false if the creature did not move, either because a circling
	 * countdown is still running or because a shoaling step was undone at the edge; returns true
	 * otherwise.
	 */
	public boolean update(float delta,boolean touch_on) {
		// touchcycle below 0 means free swimming and 0 means leaving the screen to start a circle.
		// A positive value means circling; above 2 it counts down by 2 per frame with no movement,
		// keeping its parity (1 or 2) for the side.
		if(touchcycle > 2) {
			touchcycle -= 2;
			return false;
		}
		int rWidth = Gdx.graphics.getWidth();
		int rHeight = Gdx.graphics.getHeight();

		// Copy kept so the step can be rolled back at the edge in shoaling mode.
		final Vector2 oldPosition = position.cpy();

		// Only the animation clock uses timeFraction and swingRate; movement uses velocity alone.
		time += timeFraction * delta * swingRate ;
		position.x += velocity * delta * Math.cos((rotation + initAngle) * D2R);
		position.y += velocity * delta * Math.sin((rotation + initAngle) * D2R);
		
		// Edge handling and drift apply only while swimming freely.
		if(touchcycle < 0){
			if(position.x < -bound || position.x > rWidth + bound || position.y < -bound || position.y > rHeight + bound){
				isInBound = false;
				// With the shoaling setting at or above 0, or for a shoaling creature, the step is
				// undone; otherwise the creature is clamped to the margin, turned around and
				// slowed to its floor.
				if(LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH >= 0 || shoalingCreature){
					position = oldPosition;
					return false;
				}else{
					if(position.x < -bound || position.x > rWidth + bound) {
						// Clamp to the side it crossed: a negative x means the left margin.
						position.x = position.x < 0 ? -bound: rWidth + bound;
					}
					if(position.y < -bound || position.y > rHeight + bound) {
						position.y = position.y < 0 ? -bound: rHeight + bound;
					}
					rotation += 180;
					// Java's % keeps the sign, so rotation stays within (-360, 360) but may be
					// negative.
					rotation = rotation % 360;
					velocity = MIN_VELOCITY;
					timeFraction = 1f;
				}
			} 
			// The drift adds 0.05 degrees per frame, 2.5 degrees over one 50-frame span, before
			// the direction may change.
			driftCounter = (driftCounter + 1) % 50;
			if(driftCounter == 0){
				direction = Math.random() > 0.5 ? DIR_CW : DIR_CCW;
			}
			rotation += 0.05 * direction;
		}
		
		// Without a touch, speed and animation rate decay 2% per frame down to their floors; from
		// 3x MIN_VELOCITY the floor is reached after about 55 frames.
		if(!touch_on){
			velocity *= 0.98;
			velocity = velocity <= MIN_VELOCITY ? MIN_VELOCITY : velocity;
			timeFraction *= 0.98;
			timeFraction = timeFraction <= MIN_TIMEFRACTION ? MIN_TIMEFRACTION : timeFraction;
		}

		// The head turn goes ahead only if tempVector1 is longer than the offset to temp on its
		// first frame; otherwise the flag is dropped at once. From angle 20 the turn lasts 21
		// frames (range 0 to 100) and totals 20+19+...+0 = 210 degrees.
		if(touchhead){
			if(!ischecked){
				// Vector2.sub changes temp in place, and tempVector2 then refers to that same
				// vector.
				tempVector2 = temp.sub(position.x,position.y);
				if(tempVector1.len2() > tempVector2.len2()){
					ischecked = true;
					goahead = true;
				}
			}
			if(range < 105 && goahead){
				rotation += angle;
				angle--;
				range +=5;
			}else{
				touchhead = false;
				ischecked = false;
				goahead = false;
				range = 0;
				angle = 20;
			}
		}
		
		// Down turn: 8 frames (range 0 to 70 in steps of 10); from angle 17 it adds 17+15+...+3 =
		// 80 degrees. The up turn below subtracts the same amount.
		if(touchdown){
			if(range < 80){
				rotation += angle;
				angle -= 2;
				range += 10;
			}else{
				touchdown = false;
				range = 0;
				angle = 17;
			}
		}
		
		if(touchup){
			if(range < 80){
				rotation -= angle;
				angle -= 2;
				range += 10;
			}else{
				touchup = false;
				range = 0;
				angle = 17;
			}
		}
		
		if(touchcycle >= 0){
			// A negative setting, or a zero setting on a 1% chance each frame, cancels circling by
			// dropping back to state 0.
			if(LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH < 0 || LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH == 0 && Math.random() < 0.01){
				touchcycle = 0;
			}
			int centreX = rWidth / 2;
			int centreY = rHeight / 2;
			if(touchcycle == 0){
				// State 0 keeps moving at triple speed until the creature is past half the margin;
				// then a setting of 0 or less returns it to free swimming, and a positive setting
				// starts a new circle.
				if(position.x > rWidth + bound/2 || position.y > rHeight + bound/2 || position.x < -bound/2 || position.y < -bound/2){
					if(LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH <= 0){
						scale = originScale > 0 ? originScale : scale;
						originScale = -1;
						touchcycle = -1;
					}else{
						originScale = scale;
						// The first division is integer division. Example: a 1920-pixel side and a
						// 64-pixel texture give Scaler 5 and scale 3, so the texture is 192 tall,
						// a tenth of the screen.
						float Scaler = Math.max(rWidth, rHeight) / textureHeight / 6f;
						scale = 0.6f * Scaler;
						// A radius of half the width plus 40 puts the start point about 40 units
						// past the left or right edge, at mid-height.
						cycleRadius = centreX + 40;
						cycleAngle = (float) (0.7 * Math.random() / scale + 1.1);
						int clockwise = Math.random() > 0.5 ? 1 : 2;
						position.x = centreX + (clockwise == 1 ? cycleRadius : -cycleRadius);  // start on the right or the left side of the circle
						position.y = centreY;
						// Right side heads at 0, left side at 180, so both sides circle the same
						// way.
						rotation = (clockwise - 1) * 180;
						// Packs a random delay of 0 to 199 frames into the high part and the side
						// (1 right, 2 left) into the parity; the countdown at the top of update
						// strips off the delay.
						touchcycle = 2 * (int)(Math.random() * 200) + clockwise;
						// Negating the radius starts in the steering phase rather than orbiting.
						cycleRadius = -cycleRadius;
					}
				}else if(velocity < MIN_VELOCITY * 3){
					keepFast(3);
				}
			}else{
				// Orbit phase: interval is the number of frames one lap takes, so turning
				// 360/interval degrees per frame traces the circle. With radius 500, speed 300 and
				// delta 1/60, interval is about 628 frames and the turn is about 0.57 degrees per
				// frame.
				if(cycleRadius >= 0){
					// first search to the centre point
					float lastRadius = cycleRadius;
					float perimeter = (float) (2 * 3.14 * cycleRadius);
					float interval = perimeter / (velocity * delta);
					rotation += 360 / interval;
					rotation = rotation % 360;
					// While the heading is within 5 degrees of 0 or 180, and shrinking has not
					// stopped, a smaller target orbit is chosen.
					if(cycleAngle >= 0 && (0 <= rotation && rotation < 5 || 180 <= rotation && rotation < 185)){
						// after hitting the cycle boundary, set the radius as a randomly negative number
						cycleRadius = -(float) (Math.random() * (cycleRadius/2) + (cycleRadius / 4) * scale);
						// cycleAngle spreads the turn left to reach 90 or 270 over the frames
						// needed to reach the point at centre x and centreY - cycleRadius.
						// Example: rotation 2 gives 88 degrees in total.
						if(-cycleRadius >= (rWidth / 10) * scale){
							float x = centreX - position.x;
							float y = centreY - cycleRadius - position.y;
							float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
							float time = distance / (velocity * delta);
							cycleAngle = (90 - rotation % 180 )/ time;
						}else if(lastRadius > (rWidth / 3) * scale + rWidth / 4){
							cycleRadius = -(float) (lastRadius - Math.random() * rWidth / 4.0);
							float x = centreX - position.x;
							float y = centreY - cycleRadius - position.y;
							float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
							float time = distance / (velocity * delta);
							cycleAngle = (90 - rotation % 180 )/ time;
						}else{
							// Keeps the current orbit; -1 fails the cycleAngle >= 0 test, so no
							// further shrinking is tried.
							cycleRadius = lastRadius;
							cycleAngle = -1;
						}
					}
				}else{
					// Steering phase: the heading turns only while it is in [0,90) or [180,270),
					// so it stops turning near 90 or 270.
					float adjustThreshold = half_length * scale / 16;
					if(0 <= rotation && rotation < 90 || 180 <= rotation && rotation < 270){
						rotation += cycleAngle;
					}
					// When the creature passes near the centre line with a heading of 90 to 100 or
					// 270 to 280, orbiting resumes at its current distance from the centre.
					if(90 <= rotation && rotation < 100 && position.x - centreX < adjustThreshold || 270 <= rotation && rotation < 280 && centreX - position.x < adjustThreshold){
						float x = centreX - position.x;
						float y = centreY - position.y;
						cycleRadius = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
						float perimeter = (float) (2 * 3.14 * cycleRadius);
						float interval = perimeter / (velocity * delta);
						rotation += 360 / interval;
						rotation = rotation % 360;
						// An orbit smaller than width/10 * scale ends circling.
						if(cycleRadius < (rWidth/ 10) * scale){
							touchcycle = 0;
						}
					}
				}
				// Circling always runs at twice the speed floor.
				keepFast(2);
			}
			
		}
		
		return true;

	}

	/**
	 * Touch turns show fixed frames (0 for head and down, 31 for up). Circling steps one frame per
	 * call through 5 to 14 and then 50 to 62, whatever delta is. Otherwise the looping animation
	 * is shown at the current time.
	 */
	public TextureRegion getFrame(boolean animate) {
		if(touchdown || goahead){
			return frames[0];
		}else if(touchup){
			return frames[31];
		}else if(touchcycle > 0){
			cycleIndex += 1;
			// Example: 14 steps to 15 and jumps to 50; 62 steps to 63 and wraps to 5; a first call
			// from 0 lands on 5.
			if(cycleIndex < 5 || cycleIndex == 63){
				cycleIndex = 5;
			}else if(cycleIndex > 14 && cycleIndex < 50){
				cycleIndex = 50;
			}
			return frames[cycleIndex];
		}else{
			return animation.getKeyFrame(time, true);
		}
	}
	
	public void grow(int n){
	}
	
	public void resize(float scale) {
		this.scale = scale;
	}
	
	public boolean canFeed(){
		return false;
	}
	
	public void setShoalingCreature(boolean shoalingCreature){
		this.shoalingCreature = shoalingCreature;
	}
	 public abstract void onTouch(int screenX, int screenY, float normalX, float normalY);
	 public void setFishHeadPos() {
	 }
	
	/**
	 * angle is in degrees, with the same meaning as rotation.
	 */
	public void setGeometry(float angle, float x, float y) {
		this.rotation = angle;
		position.x = x;
		position.y = y;
	}
	
	public boolean isInBound() {
		return isInBound;
	}
	
	public void setIsInBound(boolean isinbound) {
		isInBound = isinbound;
	}
	
	public void updateHeadPosition(){
		// Example: position (100,100), rotation 0, half_length 45 and scale 2 give a head at about
		// (100,190).
		headPosition.x = position.x + (float)Math.cos((rotation + initAngle)*D2R)*half_length * scale;
		headPosition.y = position.y + (float)Math.sin((rotation + initAngle)*D2R)*half_length * scale;
	}
	
	/**
	 * Sets the speed to n times the floor and timeFraction to 2n/3 when n is below 6, or n/3 from
	 * 6 up. For example, n=3 gives 2 and n=2 gives about 1.33.
	 */
	public void keepFast(float n){
		velocity = MIN_VELOCITY * n;
		if(n < 6){
			timeFraction = n / 6 * 4;
		}else{
			timeFraction = n / 6 * 2;
		}
	}
	
	
	public void setHungryType(LiveWallPaperSettings.HungryFishMode hungryMode) {
		// special case
		if(this.isCreatureDead) return;
		
		// Repeating the current mode does nothing, so each random death roll happens once per
		// change of mode.
		if(hungryMode == this.hungryMode) return;
		this.hungryMode = hungryMode;
		switch(hungryMode){
		case ACTIVE_STAGE:
			MIN_VELOCITY = NORMAL_VELOCITY;
			MIN_TIMEFRACTION = NORMAL_TIMEFRACTION;
			break;
		case SLOW_MOVING:
			MIN_VELOCITY = NORMAL_VELOCITY*0.7f;
			MIN_TIMEFRACTION = NORMAL_TIMEFRACTION*0.7f;
			break;
		case SLOW_MOVING_AND_INACTIVE:
			MIN_VELOCITY = NORMAL_VELOCITY*0.5f;
			MIN_TIMEFRACTION = NORMAL_TIMEFRACTION*0.5f;
			break;
		case TWENTY_DEAD:
			// 80% of creatures survive this mode at half speed; the rest die.
			if(Math.random() > 0.20){
				MIN_VELOCITY = NORMAL_VELOCITY*0.5f;
				MIN_TIMEFRACTION = NORMAL_TIMEFRACTION*0.5f;
			}else{
				// A dead creature's animation floor is 0, so its animation slows toward a stop.
				MIN_VELOCITY = NORMAL_VELOCITY*0.2f;
				MIN_TIMEFRACTION = 0f;
				this.isCreatureDead = true;
			}
			break;
		case FIFTY_DEAD:
			if(Math.random() > 0.5){
				MIN_VELOCITY = NORMAL_VELOCITY*0.5f;
				MIN_TIMEFRACTION = NORMAL_TIMEFRACTION*0.5f;
			}else{
				MIN_VELOCITY = NORMAL_VELOCITY*0.2f;
				MIN_TIMEFRACTION = 0f;
				this.isCreatureDead = true;
			}
			break;
		case ALL_DEAD:
			MIN_VELOCITY = NORMAL_VELOCITY*0.2f;
			MIN_TIMEFRACTION = 0f;
			this.isCreatureDead = true;
			break;
		default:
			MIN_VELOCITY = NORMAL_VELOCITY;
			MIN_TIMEFRACTION = NORMAL_TIMEFRACTION;
			break;
		}
	}
	
	/**
	 * Returns the last mode accepted, which stays fixed once the creature is dead.
	 */
	public LiveWallPaperSettings.HungryFishMode getHungryType() {
		return hungryMode;
	}
}
