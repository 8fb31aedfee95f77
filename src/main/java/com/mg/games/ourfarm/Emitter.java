/*
 * Runs a particle effect: it spawns particles into a fixed-size pool, moves them each tick and
 * draws them with one sprite region and blend mode. Settings come from setters, a copy of another
 * emitter, or a binary record read field by field. The update method drives everything: it applies
 * a pending pool resize, waits out the start delay, advances live particles, counts down the
 * emission window and spawns one particle per elapsed spawn interval. Spawning reuses the first
 * empty or dead slot and randomises each property between its min and max. The emitter marks
 * itself dead once no particle is alive and emission has ended or the life time has passed.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.engine.utility.Utility;

import java.util.Vector;

public class Emitter {
	public static final int AREA_POINT		=0;
	public static final int AREA_CIRCLE		=1;
	public static final int AREA_RECTANGLE	=2;
	public static final int AREA_FUNCTION	=3;

	/**
	 * Set by the end of the emission window or by emissionEnable(false); while true, update spawns
	 * nothing but still advances live particles.
	 */
	private boolean stopEmission;
	private boolean _dead;
	/**
	 * newSize holds a requested pool size that update applies on its next call; spawnRate is
	 * particles per second, and delay, timeShift and emissionTime are in the same time units as
	 * the update delta.
	 */
	private int spawnRate,numParticles,newSize,delay,timeShift,emissionTime,blendFunc;
	/**
	 * Countdown copies of delay, timeShift and emissionTime, restored by reset.
	 */
	private int curDelay,curTimeShift,curEmissionTime;
	private int dX,dY;
	/**
	 * spawnTime is the interval between spawns (1000 / rate); timeAccumulator collects delta until
	 * a spawn is due.
	 */
	private float spawnTime,timeAccumulator,x,y;
	/**
	 * Time since a live particle was last seen, or since the rate was last set; compared with life
	 * to end an emitter that never spawns.
	 */
	private int allTime;

	public float minRed,minGreen,minBlue,red,green,blue,alpha,minVel,maxVel,minAcc,maxAcc,minScale,maxScale,minAngle,maxAngle,minAngleSpeed,maxAngleSpeed,maxShrinkRate,minAlphaRate,maxAlphaRate,directionFrom,directionTo,directionStep,curDirection,gravity,gravityDirection;
	public int areaType,areaMinRadius,areaRadius,areaWidth,areaHeight,life;
	public boolean resetDirection,follow,outwards,formAsDirection;

	private Vector modifiers=new Vector();
	private Particle[] particleArr;
	private Class particle;
	protected MG_SPRITE sprite;
	protected int texture;

	public void setParticle (Class particle) {
		if (!Particle.class.equals(particle)) {
			return;
		}
		this.particle = particle;
	}

	public Particle createParticle () {
		try {
			if (particle == null) {
				particle = Particle.class;
			}
			return (Particle)particle.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Emitter clone () {
		Emitter emitter = new Emitter();
		emitter.setSprite(sprite);
		emitter.numParticles = numParticles;
		emitter.newSize = newSize;
		emitter.particleArr = new Particle[numParticles];
		emitter.setRate(spawnRate);
		emitter.life = life;
		emitter.delay = delay;
		emitter.timeShift = timeShift;
		emitter.emissionTime = emissionTime;
		emitter.texture = texture;
		emitter.blendFunc = blendFunc;
		emitter.curDelay = delay;
		emitter.curEmissionTime = emissionTime;
		emitter.minRed = minRed;
		emitter.red = red;
		emitter.minGreen = minGreen;
		emitter.green = green;
		emitter.minBlue = minBlue;
		emitter.blue = blue;
		emitter.alpha = alpha;
		emitter.setXY(x, y);
		emitter.dX = dX;
		emitter.dY = dY;
		emitter.minVel = minVel;
		emitter.maxVel = maxVel;
		emitter.minAcc = minAcc;
		emitter.maxAcc = maxAcc;
		emitter.minAngle = minAngle;
		emitter.maxAngle = maxAngle;
		emitter.minAngleSpeed = minAngleSpeed;
		emitter.maxAngleSpeed = maxAngleSpeed;
		emitter.minScale = minScale;
		emitter.maxScale = maxScale;
		emitter.maxShrinkRate = maxShrinkRate;
		emitter.minAlphaRate = minAlphaRate;
		emitter.maxAlphaRate = maxAlphaRate;
		emitter.areaType = areaType;
		emitter.areaMinRadius = areaMinRadius;
		emitter.areaRadius = areaRadius;
		emitter.areaWidth = areaWidth;
		emitter.areaHeight = areaHeight;
		emitter.directionFrom = directionFrom;
		emitter.directionTo = directionTo;
		emitter.directionStep = directionStep;
		emitter.resetDirection = resetDirection;
		emitter.follow = follow;
		emitter.outwards = outwards;
		emitter.formAsDirection = formAsDirection;
		emitter.gravity = gravity;
		emitter.gravityDirection = gravityDirection;
		emitter.reset();
		return emitter;
	}

	public void setSprite (MG_SPRITE sprite) {
		this.sprite = sprite;
	}

	public Emitter () {
	};

	/**
	 * Random fraction shared by every random pick: getRandom(65536) scaled by 1/65536.
	 */
	protected float rnd() {
		return Utility.getRandom(65536)/65536.0f;
	}

	public Emitter (int numParticles, int particlesPerSec, int life, MG_SPRITE sprite, int texture) {
		this.numParticles = numParticles;
		this.life = life;
		newSize = numParticles;
		particleArr=new Particle[numParticles];
		this.sprite = sprite;
		this.texture = texture;
		setRate(particlesPerSec);
		setRGBA(0.5f, 0.5f, 0.5f, 1);
	}

	public Emitter (int numParticles, int particlesPerSec, int life, MG_SPRITE sprite, int texture, float x,float y) {
		this(numParticles, particlesPerSec, life, sprite, texture);
		setXY(x, y);
	}
	
	/**
	 * Reads an emitter count, then each emitter as a byte array handed to the byte[] constructor.
	 */
	public static Emitter[] loadEmitters (String path)
	{
            MG_RM rm=new MG_RM();
            byte[] conf = rm.getData(path);
            MG_DATA_BUFFER b = new MG_DATA_BUFFER(conf);
            int emittersCount = b.readInt();
            Emitter[] emittersArray = new Emitter[emittersCount];
            for (int i=0; i<emittersCount; i++)
                emittersArray[i]=new Emitter(b.readArray());
            return emittersArray;
	}
	
	public static void setEmitterSprite (Emitter[] array, MG_SPRITE s)
	{	
            for (int i=0; i<array.length; i++) {
                Emitter ee=array[i];
                ee.setSprite(s);
            }
	}
	
	public Emitter(byte[] b)
	{
		MG_DATA_BUFFER db = new MG_DATA_BUFFER(b);
		// The leading int is read and discarded so the rest of the record lines up.
		db.readInt();
		this.numParticles=this.newSize=db.readShort();
		this.particleArr=new Particle[numParticles];
		this.setRate(db.readShort());
		this.life=db.readShort();
		this.curDelay=this.delay=db.readShort();
		this.curTimeShift=this.timeShift=db.readShort();
		this.curEmissionTime=this.emissionTime=db.readInt();
		this.texture=db.readShort();
		this.blendFunc=db.read();
		// Colour channels are single bytes divided by 255, so 255 gives 1.0.
		this.minRed=db.read()/255f;
		this.red=db.read()/255f;
		this.minGreen=db.read()/255f;
		this.green=db.read()/255f;
		this.minBlue=db.read()/255f;
		this.blue=db.read()/255f;
		this.alpha=db.read()/255f;
		this.dX=db.readShort();
		this.dY=db.readShort();
		// 16.16 fixed-point values
		this.minVel		=db.readInt()/65536f;
		this.maxVel		=db.readInt()/65536f;
		this.minAcc		=db.readInt()/65536f;
		this.maxAcc		=db.readInt()/65536f;
		this.minAngle		=db.readInt()/65536f;
		this.maxAngle		=db.readInt()/65536f;
		this.minAngleSpeed		=db.readInt()/65536f;
		this.maxAngleSpeed		=db.readInt()/65536f;
		this.minScale		=db.readInt()/65536f;
		this.maxScale		=db.readInt()/65536f;
		this.maxShrinkRate		=db.readInt()/65536f;
		this.minAlphaRate		=db.readInt()/65536f;
		this.maxAlphaRate		=db.readInt()/65536f;
		this.areaType		=db.read();
		this.areaMinRadius		=db.readShort();
		this.areaRadius		=db.readShort();
		this.areaWidth		=db.readShort();
		this.areaHeight		=db.readShort();
		this.directionFrom		=db.readShort();
		this.directionTo		=db.readShort();
		this.directionStep		=db.readShort();
		this.resetDirection		=db.readBoolean();
		this.follow		=db.readBoolean();
		this.outwards		=db.readBoolean();
		this.formAsDirection		=db.readBoolean();
		this.gravityDirection = db.readInt()/65536f;
		this.gravity = db.readInt()/65536f;
		// reset restarts the countdowns and pre-runs the time shift.
		this.reset();
	}

	public void reset () {
		this.curDirection = 0;
		curDelay = delay;
		curTimeShift = timeShift;
		curEmissionTime = emissionTime;
		this.stopEmission = false;
		this._dead = false;
		// setRate kills every particle and clears the accumulator, so a reset starts with an empty
		// pool.
		setRate(spawnRate);
		for (int i = 0, n = modifiers.size(); i < n; i++) {
			((Modifier)modifiers.elementAt(i)).reset();
		}
		// Fast-forwards by timeShift in whole engine ticks: with timeShift 100 and a tick of 33,
		// update runs three times (99) and the remaining 1 is dropped.
		int add=MG_ENGINE.getTaktMilisecDelay();
		while(add>0 && curTimeShift>=add) {
			update(add);
			curTimeShift-=add;
		}

	}

	/**
	 * Particles are only flagged dead; they keep their slots so spawn can reuse them.
	 */
	public void killAll () {
		for (int i = 0, n = particleCount(); i < n; i++) {
			Particle particle = particleArr[i];
			if (particle == null) {
				continue;
			}
			particle.dead = true;
		}
	}

	public void setDead (boolean dead) {
		_dead = dead;
	}

	public boolean isDead () {
		return _dead;
	}

	public void emissionEnable (boolean enabling) {
		stopEmission = !enabling;
	}

	public int getAliveCount () {
		int alive = 0;
		for (int i = 0, n =  particleCount(); i < n; i++) {
			Particle particle = particleArr[i];
			if (particle == null) {
				continue;
			}
			if (!particle.dead) {
				alive++;
			}
		}
		return alive;
	}

	public void addModifier (Modifier modifier) {
		if (!modifiers.contains(modifier)) {
			modifiers.addElement(modifier);
		}
	}

	/**
	 * Initialises the given pooled particle in place, then lets each modifier adjust it; the
	 * return value carries nothing.
	 */
	public Particle spawnParticle (int idx, Particle particle)
	{
		particle.dead = false;
		float x=getX()+dX,y=getY()+dY,direction,angleSpeed;
		// With no step, the direction is directionFrom plus a random part of |to - from|; with a
		// step, it uses the offset in curDirection before this spawn advances it.
		direction=directionFrom+(directionStep==0?(rnd()*Math.abs(directionTo-directionFrom)):curDirection);
		
		switch (areaType) {
		case AREA_CIRCLE:
			float a;
			if (formAsDirection)
				a=directionFrom+rnd()*Math.abs(directionTo-directionFrom);
			else a=rnd()*360;
			if (outwards) direction=a;
			// The particle sits between areaMinRadius and areaRadius along angle a: with 10 and 30
			// and r = 0.5 it is 20 units from the spawn point.
			float rad=(float)(a*Math.PI/180.0d);
			float r = rnd();
			x+=(areaMinRadius + r*(areaRadius-areaMinRadius))*Math.cos(rad);
			y+=(areaMinRadius + r*(areaRadius-areaMinRadius))*Math.sin(rad);
			break;
		case AREA_RECTANGLE:
			// Centres the rectangle on the spawn point; areaWidth/2 is integer division, so width
			// 5 gives offsets from -2 up to but not including 3.
			x+=rnd()*areaWidth-areaWidth/2;
			y+=rnd()*areaHeight-areaHeight/2;
			break;
		}
	
		{
		// Each value stays at its max when min equals max; otherwise it is picked uniformly from
		// the range.
		float force = this.maxShrinkRate,vel=this.maxVel,acc=this.maxAcc,scl=this.maxScale,alphaRate=this.maxAlphaRate,angle=this.maxAngle;
			if (this.maxVel != minVel) vel = rnd() * (this.maxVel - this.minVel) + minVel;
			if (this.maxAcc != minAcc) acc = rnd() * (this.maxAcc - this.minAcc) + minAcc;
			if (this.maxScale != minScale) scl = rnd() * (this.maxScale - this.minScale) + this.minScale;
			if (this.maxAlphaRate != minAlphaRate) alphaRate = rnd() * (this.maxAlphaRate - this.minAlphaRate) + this.minAlphaRate;
			if (this.maxAngle != minAngle) angle = rnd() * (this.maxAngle - this.minAngle) + minAngle;
			if (this.maxAngleSpeed != minAngleSpeed) angleSpeed = rnd() * (this.maxAngleSpeed - this.minAngleSpeed) + minAngleSpeed; else angleSpeed=maxAngleSpeed;
			if (directionStep!=0) {
				if (resetDirection && idx == 0) curDirection = 0;
				// Stepping example: from 0, to 90, step 30 gives directions 0, 30, 60, then 90
				// (offset wraps to 0), then 0 again.
				if (directionFrom==directionTo) curDirection+=directionStep; else {
					curDirection+=directionStep;
					float dd=(directionTo-directionFrom);
					if (dd<0) {
						if (curDirection<=dd) {
							curDirection=0;
							direction=directionTo;
						}
					} else {
						if (curDirection>=dd) {
							curDirection=0;
							direction=directionTo;
						}
					}
				}
			}
			// Directions are in degrees; velocity and acceleration are split into x and y along
			// the same heading.
			float rad=(float)(direction*Math.PI/180.0d);
			float gravityRad = (float)(gravityDirection*Math.PI/180.0d);
			particle.init(life, x, y, scl, force, alphaRate, (float)(Math.cos(rad) * vel), (float)(Math.sin(rad) * vel), (float)(Math.cos(rad) * acc), (float)(Math.sin(rad) * acc));
			particle.setGravity((float)(Math.cos(gravityRad) * gravity), (float)(Math.sin(gravityRad) * gravity));
			float r,g,b;
			if (minRed==red) 
				r=red; 
			else r=rnd()*(red-minRed)+minRed;
			if (minGreen==green) 
				g=green;
			else g=rnd()*(green-minGreen)+minGreen;
			if (minBlue==blue) 
				b=blue; 
			else b=rnd()*(blue-minBlue)+minBlue;
			particle.setRGBA(r, g, b, alpha);
			particle.angle = angle;
			particle.angleSpeed = angleSpeed;
		}
		// Modifiers run after init, so their settings win over the emitter's.
		for (int i = 0, n = modifiers.size(); i < n; i++) {
			((Modifier)modifiers.elementAt(i)).apply(particle);
		}
		return null;
	}

	/**
	 * Spawns at most one particle per call, into the first null slot (creating the particle) or
	 * the first dead one; a full pool of live particles spawns nothing.
	 */
	public void spawn () {
		for (int i = 0, n =  particleCount(); i < n; i++) {
			Particle particle = particleArr[i];
			if (particle == null) {
				particle=createParticle();
				if (particle==null) break;
				particleArr[i]=particle;
				spawnParticle(i, particle);
				break;
			}			
			if (!particle.dead) {
				continue;
			}
			spawnParticle(i, particleArr[i]);
			break;
		}
	}

	

	public void update (long delta) {
		if (_dead) return;
		// Resizing replaces the array and resets the rate, so all current particles are discarded.
		if (newSize!=numParticles) {
			numParticles=newSize;
			particleArr=new Particle[numParticles];
			setRate(spawnRate);
		}
		// Any delta that runs past the end of the delay is not carried into this tick.
		if (curDelay > 0) {
			curDelay-=delta;
			return;
		}
		int alive = 0;
		for (int i = 0, n =  particleCount(); i < n; i++) {
			Particle particle = particleArr[i];
			if (particle == null) {
				continue;
			}
			if (!particle.dead) {
				alive++;
				allTime=0;
				particle.update(delta);
			}
		}
		// An emissionTime of 0 or less means emission never ends on its own.
		if (emissionTime>0 && curEmissionTime>0) {
			curEmissionTime-=delta;
			if (curEmissionTime<=0) { curEmissionTime=0; stopEmission=true; }
		}
		if (!stopEmission) {
			timeAccumulator += delta;
			// One spawn per full interval: a delta of 120 with spawnTime 50 spawns twice and keeps
			// 20.
			if (timeAccumulator >= spawnTime) {
				while (timeAccumulator >= spawnTime) {
					spawn();
					timeAccumulator-=spawnTime;
				}
			}
		}
		allTime += delta;
		// alive counts particles before this tick's spawns.
		if (alive == 0) {
			if (stopEmission || allTime >= life)
				_dead = true;
		}
	}
	
	
	public void draw() {

		// blendFunc 1 and 2 choose their own blend pairs; any other value uses the default pair.
		if (blendFunc==1) 
			MG_ENGINE.Render.SetBlendFunc(774, 1);
		else if (blendFunc==2) 
			MG_ENGINE.Render.SetBlendFunc(1, 771);
		else
			MG_ENGINE.Render.SetBlendFunc(770, 772);
		sprite.getWidth();
		sprite.getHeight();

		for (int idx=0,n=particleCount();idx<n;idx++) {
			Particle part = particleArr[idx];
			if (part == null)
				continue;
			if (!part.dead) {
				// Particle colours in 0..1 are scaled to 0..255 for the renderer.
				MG_ENGINE.Render.SetRGBA((int)(part.red*255), (int)(part.green*255), (int)(part.blue*255), (int)(part.alpha*255));
				int ScaleX=(int)part.scale;
				int ScaleY=(int)part.scale;
				MG_VERTEX mv = sprite.getVertex();
				MG_TEXTURE stl = mv.getTexture();
				int[] st=mv.getRectTexturePos(texture);
				// The drawn size is the truncated scale times the region size over the sprite
				// size: scale 2.7, region 32, sprite 64 gives 1.
				MG_ENGINE.Render.DrawTexture(stl, 
					st[0], st[1], st[2], st[3], 
					(int)part.x, (int)part.y, (int)(ScaleX*((float)st[2]/sprite.getWidth())),(int)(ScaleY*((float)st[3]/sprite.getHeight())), (int)part.angle);
			}
		}
		// Restores white and the blend pair used by mode 2 so later drawing is unaffected.
		MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
		MG_ENGINE.Render.SetBlendFunc(1, 771);
	}

	public void setXY (final float x,final float y)
	{
		float dx = x - this.x;
		float dy = y - this.y;
		this.x = x;
		this.y = y;
		// When following, live particles move by the same offset as the emitter, so the effect
		// travels with it.
		if (!follow) return;
		for (int idx=0, n=particleCount();idx<n;idx++) {
			Particle part = particleArr[idx];
			if (part == null) continue;
			if (!part.dead) {
				part.x += dx;
				part.y += dy;
			}
		}
	}

	public float getX () {
		return x;
	}

	public float getY () {
		return y;
	}

	public int particleCount () {
		return numParticles;
	}
	
	/**
	 * Takes effect on the next update, which rebuilds the pool.
	 */
	public synchronized void setParticles (int newSize) {
		this.newSize=newSize;
	}

	public int getRate () {
		return spawnRate;
	}

	public void setRate (int particlesPerSecond) {
		allTime = 0;
		timeAccumulator = 0;
		this.spawnRate = particlesPerSecond;
		// 20 per second gives a 50 ms interval; a rate of 0 gives infinity, so nothing is ever
		// spawned.
		spawnTime = 1000f/particlesPerSecond;
		killAll();
	}

	public int getDelay () {
		return delay;
	}

	public void setDelay (int delay) {
		this.delay = delay;
		curDelay = delay;
	}

	public int getEmissionTime() {
		return emissionTime;
	}

	/**
	 * Also restarts emission, even if the old window had ended.
	 */
	public void setEmissionTime(int emissionTime) {
		stopEmission=false;
		this.emissionTime = emissionTime;
		curEmissionTime = emissionTime;
	}


	public void setTexture(int nt) {
		texture=nt;
	}

	public void setBlend(int nt) {
		blendFunc=nt;
	}

	/**
	 * Setting min and max to the same value turns off per-particle colour randomisation; alpha is
	 * forced to 1.
	 */
	public void setRGB (float r, float g, float b) {
		red = r;
		green = g;
		blue = b;
		alpha = 1;
		minRed=r;minGreen=g;minBlue=b;
	}

	public void setRGB (float minr, float r, float ming, float g, float minb, float b) {
		red = r;
		green = g;
		blue = b;
		alpha = 1;
		minRed = minr;
		minGreen = ming;
		minBlue = minb;
	}

	public void setRGBA (float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
		minRed=r;minGreen=g;minBlue=b;
	}

	public void setRGBA (float minr, float r, float ming, float g, float minb, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
		minRed = minr;
		minGreen = ming;
		minBlue = minb;
	}

}
