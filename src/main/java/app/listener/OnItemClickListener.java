/*
 * Callback mirroring AdapterView item clicks, so popups can forward list taps.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

}
