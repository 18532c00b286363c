package com.altevo.radio.activity;

import android.content.Intent;

/**
 * The pictures of the story passed under "story". The image picker answers this activity, so
 * its result is handed on to the fragment that uploads the picture.
 */
public class StoryAdminPicsActivity extends StoryAdminActivity {

    @Override
    protected String type() {
        return "P";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
