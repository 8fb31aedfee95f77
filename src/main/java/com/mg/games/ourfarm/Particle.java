/*
 * Holds mutable particle state that update(delta) advances in milliseconds. Each tick first fades
 * alpha by alpharate and shrinks scale by shrinkrate, both per second. Then, while lifeTime
 * remains, it adds acceleration plus gravity to velocity, velocity to position and angleSpeed to
 * angle. The particle becomes dead once alpha or scale reaches zero or its lifeTime is used up.
 * reset() clears every field except gravity so the object can be reused, and the init overloads
 * set position, motion and lifetime.
 */
package com.mg.games.ourfarm;

public class Particle {
    public boolean dead = false;

    public void reset(){
        dead = false;
        this.x = 0;
        this.y = 0;
        this.scale = 1;
        this.alpha = 1;
        this.alpharate = 0;
        this.accelerationX = 0;
        this.accelerationY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.shrinkrate = 0;
        this.red = 1;
        this.green = 1;
        this.blue = 1;
        this.angle = 0;
        this.angleSpeed = 0;
        this.lifeTime = 0;
    }

    /**
     * This overload sets no fading or shrinking; gravity, angle and angleSpeed keep their previous
     * values. A life of zero or less is stored as 0, so the next update kills the particle.
     */
    public void init( long life, float x, float y , float velx, float vely, float accx , float accy ){
        this.x = x;
        this.y = y;
        this.scale = 1;
        this.alpharate = 0;
        this.shrinkrate = 0;
        velocityX = velx;
        velocityY = vely;
        accelerationX = accx;
        accelerationY = accy;
        if (life > 0)
            this.lifeTime = life;
        else
            this.lifeTime = 0;
        this.alpha = 1;

        red = 1;
        green = 1;
        blue = 1;
    }
    public void init( long life, float x, float y , float scale, float shrinkrate, float alpharate, float velx, float vely, float accx , float accy ){
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.alpharate = alpharate;
        this.alpha = 1;

        velocityX = velx;
        velocityY = vely;
        accelerationX = accx;
        accelerationY = accy;
        // shrinkrate is a fraction of the starting scale per second; scale 2 with shrinkrate 0.5
        // loses 1 unit per second and reaches zero after 2 s.
        this.shrinkrate = scale * shrinkrate;
        if(life > 0)
            this.lifeTime = life;
        else
            this.lifeTime = 0;

        red = 1;
        green = 1;
        blue = 1;
    }

    /**
     * Set the velocity
     */
    public void setVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    /**
     * Set the accelleration
     */
    public void setAcceleration(float accelerationX, float accelerationY)
    {
        this.accelerationX = accelerationX;
        this.accelerationY = accelerationY;
    }

    /**
     * Set per particle gravity
     */
    public void setGravity(float gravityX, float gravityY)
    {
        this.gravityX = gravityX;
        this.gravityY = gravityY;
    }

    /**
     * Input as normalized floats (0-1)
     * */
    public void setRGB( float r, float g, float b )
    {
        this.red = r;
        this.green = g;
        this.blue = b;
    }
    public void setRGBA( float r, float g, float b, float a )
    {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    public void update( long delta ){
        // For example, an alpharate of 0.5 and a delta of 100 ms lower alpha by 0.05.
        float delta_sec = delta/1000.0f;
        alpha -= alpharate * delta_sec;
        scale -= shrinkrate * delta_sec;

        if (alpha <= 0 || scale <= 0){
            alpha = 0;
            scale = 0;
            dead = true;
        } else {
            // lifeTime is checked before it is reduced, so the particle still moves on the tick
            // that uses it up and dies on the next one.
            if (lifeTime > 0){
                velocityX += (accelerationX + gravityX) * delta_sec;
                velocityY += (accelerationY + gravityY) * delta_sec;

                x += velocityX * delta_sec;
                y += velocityY * delta_sec;

                angle += angleSpeed * delta_sec;
                lifeTime -= delta;
            }else {
                alpha = 0;
                scale = 0;
                dead = true;
            }
        }
    }

    public float x;
    public float y;
    public float scale;
    public float alpharate;
    public float shrinkrate;
    public float alpha;
    public float velocityX;
    public float velocityY;
    public float accelerationY;
    public float accelerationX;
    public float gravityY;
    public float gravityX;
    public float red;
    public float green;
    public float blue;
    public float angle;
    public float angleSpeed;
    /**
     * Remaining life in milliseconds, reduced by each update's delta.
     */
    public long lifeTime;
}
