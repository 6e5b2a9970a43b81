package app.media.picker.internal.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

// SKELETON: to be written (issue 6)
public class AlbumLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public LoaderManager loaderManager;
    public int currentIndex;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
