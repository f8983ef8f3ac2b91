/*
 * Activity that only runs the base onCreate and sets no layout of its own.
 */
package com.cyvano.cet.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
