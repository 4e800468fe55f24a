/*
 * Packs several unrelated roles into one object, chosen by kind, with data holding the role's
 * payload and length an integer for it. As kind 3 it forwards AlertDialog.Builder setters and
 * returns itself for chaining, ending in create or show. As kind 0 it is an accessibility command
 * that moves a bottom sheet to the state kept in length. As kind 2 data is a char array that
 * ensureCapacity and append fill, with length counting the used chars.
 */
package app.json

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList
import java.util.Collections

class DialogBuilder : AccessibilityViewCommand {

    var kind: Int = 0
    var length: Int = 0
    var data: Any? = null

    /*
     *  kind – meaning
     *  0 – bottom sheet state command
     *  1 – list holder
     *  2 – char buffer
     *  3 – alert dialog builder
     *  other – single element list
     */

    constructor(context: Context) : this(context, 0) {
        kind = 3
    }

    constructor(context: Context, theme: Int) {
        kind = 3
        data = AlertDialog.Builder(context, theme)
        length = theme
    }

    constructor(mode: Int) {
        kind = mode
        if (mode == 2) {
            // Mode 2 leaves data and length untouched, so the char buffer's used length starts at
            // 0.
            return
        }

        length = 1
        data = Collections.singletonList<Any?>(null)
    }

    constructor(list: ArrayList<*>) {
        kind = 1
        length = 0
        data = list
    }

    constructor(behavior: BottomSheetBehavior<*>, state: Int) {
        kind = 0
        data = behavior
        length = state
    }

    /**
     * Ignores the view and arguments, applies the bottom sheet state saved by the constructor and
     * reports the command as handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (data as BottomSheetBehavior<*>).setState(length)
        return true
    }

    fun create(): AlertDialog = (data as AlertDialog.Builder).create()

    fun setTitle(title: CharSequence?): DialogBuilder {
        (data as AlertDialog.Builder).setTitle(title)
        return this
    }

    fun setMessage(message: CharSequence?): DialogBuilder {
        (data as AlertDialog.Builder).setMessage(message)
        return this
    }

    fun setView(view: View?): DialogBuilder {
        (data as AlertDialog.Builder).setView(view)
        return this
    }

    fun setItems(items: Array<out CharSequence>, listener: DialogInterface.OnClickListener?): DialogBuilder {
        (data as AlertDialog.Builder).setItems(items, listener)
        return this
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        (data as AlertDialog.Builder).setCancelable(cancelable)
        return this
    }

    fun setPositiveButton(sequence: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        (data as AlertDialog.Builder).setPositiveButton(sequence, listener)
        return this
    }

    fun setNegativeButton(sequence: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        (data as AlertDialog.Builder).setNegativeButton(sequence, listener)
        return this
    }

    fun show() {
        create().show()
    }

    /**
     * Grows only when the array is not strictly larger than position + count, to the larger of
     * that sum and twice position; e.g. size 10, position 8, count 3 needs 11 and grows to 16,
     * while count 10 needs 18 and grows to 18. The new array replaces data, so callers must
     * re-read data after calling.
     */
    fun ensureCapacity(position: Int, count: Int) {
        val chars = data as CharArray?
        val required = count + position
        if (chars!!.size > required) {
            return
        }

        val doubled = position * 2

        data = chars.copyOf(if (required < doubled) doubled else required)
    }

    fun append(text: String) {
        val length = text.length

        // Empty text returns before any growth check.
        if (length == 0) return

        ensureCapacity(this.length, length)
        val chars = data as CharArray
        val start = this.length
        val end = start + length

        text.toCharArray(chars, start, 0, text.length)

        this.length = end
    }

    override fun toString(): String {
        // Only the char buffer renders its contents, as the first length chars of the array.
        if (kind == 2) {
            val chars = data as CharArray
            return String(chars, 0, length)
        } else {
            return super.toString()
        }
    }
}
