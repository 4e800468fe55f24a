package app.json

import accessibility.ViewCommand
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertController.RecycleListView
import collect.BufferDeque
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dialogs.AlertDialogHandle
import dialogs.AlertDialogParams
import dialogs.DialogItemClickListener
import dialogs.DialogListAdapter
import java.util.ArrayList
import java.util.Collections
import jsonsupport.CharArrayPools
import jsonsupport.PoolLimits

class DialogBuilder : ViewCommand {

    /**
     * kind 2 uses data as a CharArray with length as the used count; kind 3 keeps the dialog theme
     * in length; kind 0 keeps the target sheet state.
     */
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

    constructor(context: Context) : this(
        context,
        AlertDialogHandle.resolveDialogTheme(context, 0)
    ) {
        kind = 3
    }

    constructor(context: Context, theme: Int) {
        kind = 3
        data = AlertDialogParams(
            ContextThemeWrapper(
                context, AlertDialogHandle.resolveDialogTheme(
                    context, theme
                )
            )
        )
        length = theme
    }

    /**
     * Mode 2 leaves data null, so a CharArray must be assigned before ensureCapacity or a
     * non-empty append. Other modes hold an immutable one-element list containing null.
     */
    constructor(mode: Int) {
        kind = mode
        if (mode == 2) {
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
     * Only valid for kind 0, where data is the behavior and length the state to pass.
     */
    override fun perform(view: View): Boolean {
        (data as BottomSheetBehavior<*>).H(length)
        return true
    }

    fun recycle() {
        val pool = CharArrayPools.pool
        val array = data as CharArray

        // Check and add share one lock so two concurrent recycles cannot both pass the limit. An
        // array that would bring the total to maxChars or beyond is not kept.
        synchronized(pool) {
            val size = pool.charsTotal
            if (array.size + size < PoolLimits.maxChars) {
                pool.charsTotal = size + array.size
                (pool.arrays as BufferDeque<CharArray>).addLast(array)
            }
        }
    }

    fun create(): AlertDialogHandle {
        val params = data as AlertDialogParams?
        val dialog = AlertDialogHandle(params!!.context, length)
        val controller = dialog.alert

        // A custom title view takes the place of both title and icon; those params are ignored
        // then.
        if (params.customTitleView != null) {
            controller.customTitleView = params.customTitleView!!
        } else {
            if (params.title != null) {
                controller.title = params.title
                if (controller.titleView != null) {
                    controller.titleView!!.setText(params.title)
                }
            }
            if (params.icon != null) {
                controller.icon = params.icon
                if (controller.iconView != null) {
                    controller.iconView!!.setVisibility(View.VISIBLE)
                    controller.iconView!!.setImageDrawable(params.icon)
                }
            }
        }

        if (params.message != null) {
            controller.message = params.message!!
            if (controller.messageView != null) {
                controller.messageView!!.setText(params.message)
            }
        }

        if (params.positiveButtonText != null) {
            // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL.
            controller.setButton(-1, params.positiveButtonText, params.positiveButtonListener)
        }
        if (params.negativeButtonText != null) {
            controller.setButton(-2, params.negativeButtonText, params.negativeButtonListener)
        }
        if (params.neutralButtonText != null) {
            controller.setButton(-3, params.neutralButtonText, params.neutralButtonListener)
        }

        if (params.items != null || params.adapter != null) {
            val recycleListView = params.inflater.inflate(
                controller.listLayout,
                null
            ) as RecycleListView
            val itemLayout = if (params.isSingleChoice) {
                controller.singleChoiceItemLayout
            } else {
                controller.listItemLayout
            }

            // A supplied adapter takes precedence over items; the item layout is then unused.
            val listAdapter =
                if (params.adapter != null) params.adapter else DialogListAdapter(
                    params.context,
                    itemLayout,
                    android.R.id.text1,
                    params.items
                )
            controller.adapter = listAdapter as ListAdapter
            controller.checkedItem = params.checkedItem

            if (params.onClickListener != null) {
                recycleListView.setOnItemClickListener(DialogItemClickListener(params, controller))
            }
            if (params.isSingleChoice) {
                recycleListView.choiceMode = ListView.CHOICE_MODE_SINGLE
            }

            controller.listView = recycleListView
        }

        if (params.view != null) {
            controller.view = params.view!!
            controller.viewSpacingSpecified = false
        }

        dialog.setCancelable(params.cancelable)
        // A non-cancelable dialog keeps the default touch-outside setting.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }

        // Any cancel listener is cleared; only the dismiss listener comes from params.
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(params.onDismissListener)

        val onKeyListener = params.onKeyListener
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener)
        }

        return dialog
    }

    fun setPositiveButton(sequence: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        val params = data as AlertDialogParams?
        params!!.positiveButtonText = sequence as String
        params.positiveButtonListener = listener
        return this
    }

    fun setNegativeButton(sequence: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        val params = data as AlertDialogParams?
        params!!.negativeButtonText = sequence as String
        params.negativeButtonListener = listener
        return this
    }

    fun show() {
        create().show()
    }

    /**
     * Grows when capacity is not strictly greater than position + count, to the larger of that sum
     * and twice position. Example: size 10, position 8, count 4 grows to 16; position 2, count 20
     * grows to 22.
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

        // Returning early keeps empty text from touching data, which may still be null.
        if (length == 0) return

        ensureCapacity(this.length, length)
        val chars = data as CharArray
        val start = this.length
        val end = start + length

        text.toCharArray(chars, start, 0, text.length)

        this.length = end
    }

    override fun toString(): String {
        // Only the first length chars are returned, not the spare capacity.
        if (kind == 2) {
            val chars = data as CharArray
            return String(chars, 0, length)
        } else {
            return super.toString()
        }
    }
}
