package app.media.picker.engine.impl;

import app.media.picker.engine.ImageEngine;

// SKELETON: to be written (issue 6)
public class ImageLoaderEngine implements ImageEngine {
}
