package app.media.picker.engine;

// SKELETON: to be written (issue 6)
public interface ImageEngine {
}
