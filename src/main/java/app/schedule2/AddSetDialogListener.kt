/*
 * Builds a set-time entity from the dialog's artist, start and end fields and saves it through the
 * fragment's view model, updating the given item or inserting a new one when none was given.
 */
package app.schedule2

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.data.dao.SetTimeEntity
import kotlinx.coroutines.launch

/**
 * Listener for the positive (Add/Update) button in the dialog.
 */
class AddSetDialogListener(
    val item: SetTimeEntity?,
    val fragment: SetTimesFragment,
    val artistField: EditText,
    val startField: EditText,
    val endField: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // A new entity takes its stage and day from the fragment; an existing one keeps all its
        // other fields, since copy replaces only the artist and times.
        val baseEntity = item ?: SetTimeEntity(stageId = fragment.stageId, day = fragment.day)
        val updated = baseEntity.copy(
            artistName = artistField.text.toString(),
            startTime = startField.text.toString(),
            endTime = endField.text.toString()
        )
        val vm = fragment.viewModel
        if (item == null) {
            vm.viewModelScope.launch { vm.addSet(updated) }
        } else {
            vm.viewModelScope.launch { vm.updateSet(updated) }
        }
    }
}
