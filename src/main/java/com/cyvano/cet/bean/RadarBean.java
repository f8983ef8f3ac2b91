/*
 * Pairs a name with a full score and an obtained score; the constructor sets all three, and the
 * public fields stay writable.
 */
package com.cyvano.cet.bean;

public class RadarBean {
    public RadarBean(float allScore,float getScore,String name){
        this.allScore = allScore;
        this.getScore = getScore;
        this.name = name;
    }
    public float allScore;
    public float getScore;
    public String name;
}
