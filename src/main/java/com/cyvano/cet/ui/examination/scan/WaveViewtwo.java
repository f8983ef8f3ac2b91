package com.cyvano.cet.ui.examination.scan;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Second sound wave drawn over WaveView: lighter, and running the other way.
 */
public class WaveViewtwo extends WaveView {

    public WaveViewtwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int waveColor() {
        return 0x804A90E2;
    }

    @Override
    protected float phaseStep() {
        return -0.1f;
    }
}
