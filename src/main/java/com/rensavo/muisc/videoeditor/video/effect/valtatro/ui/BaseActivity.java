/*
 * Empty AppCompatActivity subclass that ValtaTroPreview extends; it adds nothing.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
