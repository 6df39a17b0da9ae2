package com.brideno.masterproject;

/**
 * The JPG resources are shown like the PNG ones.
 */
public class JPGViewerActivity extends PngViewerActivity {
}
