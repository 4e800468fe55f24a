package app.assistant

import android.content.Context
import androidx.lifecycle.ViewModel
import com.example.mapfest2.MainActivity

/** The main screen's lineup holder (MainActivity.lineupStore): lineups read from the group database are written in its scope. */
class LineupStore(activity: MainActivity) : ViewModel() {
    val context: Context = activity
}
