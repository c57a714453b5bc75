package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The photo selector: opens the system's media chooser for the TYPE the caller asks ("1" images
 * and video, else images), with several choices when limit_select_count allows more than one, and
 * hands the chosen items back with the caller's item_id.
 */
public class PhotoSelectorActivity extends Activity {
    private static final int REQUEST_CHOOSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
        choose.addCategory(Intent.CATEGORY_OPENABLE);
        if ("1".equals(getIntent().getStringExtra("TYPE"))) {
            choose.setType("*/*");
            choose.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            choose.setType("image/*");
        }
        choose.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("limit_select_count", 1) > 1);
        startActivityForResult(choose, REQUEST_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            data.putExtra("item_id", getIntent().getStringExtra("item_id"));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
