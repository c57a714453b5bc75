package com.garbelix.operations.selector;

import com.garbelix.photoselector.ui.PhotoSelectorActivity;

/**
 * The photo selector as the operations pickers open it.
 */
public class PhotoSelectorImplActivity extends PhotoSelectorActivity {
}
