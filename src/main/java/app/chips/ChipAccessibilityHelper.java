package app.chips;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.NodeAction;
import app.accessibility.NodeInfo;

import app.touch.VirtualViewHelper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Exposes the chip as two virtual views: 0 for the chip body and 1 for the close icon.
 */
public final class ChipAccessibilityHelper extends VirtualViewHelper {

    public final Chip chip;

    // Chip's EMPTY_BOUNDS, hasCloseIcon(), getCloseIconTouchBounds(Int)(), close-icon listener, touch helper and
    // closeIconFocused are private; this copy uses an own empty Rect, getCloseIcon() != null, ChipDrawable's public
    // getCloseIconTouchBounds and performCloseIconClick() instead.
    private static final Rect EMPTY_BOUNDS = new Rect();

    private static RectF closeIconBounds(Chip chip) {
        RectF bounds = new RectF();
        ((ChipDrawable) chip.getChipDrawable()).getCloseIconTouchBounds(bounds);
        return bounds;
    }

    private static Rect closeIconBoundsInt(Chip chip) {
        RectF bounds = closeIconBounds(chip);
        return new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final int getVirtualViewAt(float x, float y) {
        Chip chip = this.chip;
        // Returns 1 only when chip.hasCloseIcon() holds and the point lies inside the rect from ChipDrawable.getCloseIconTouchBounds(bounds).
        // Every other point maps to 0.
        return chip.getCloseIcon() != null && closeIconBounds(chip).contains(x, y) ? 1 : 0;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
        ChipDrawable drawable;
        // View 0 is always listed.
        virtualViewIds.add(Integer.valueOf(0));
        Chip chip = this.chip;
        // View 1 is listed only when chip.hasCloseIcon() holds, the close icon is visible and chip.chipDrawable is set.
        if (chip.getCloseIcon() != null && (drawable = (ChipDrawable) chip.getChipDrawable()) != null && drawable.isCloseIconVisible()) {
            virtualViewIds.add(Integer.valueOf(1));
        }
    }

    @Override
    public final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            Chip chip = this.chip;
            // A click on view 0 is a normal click on the chip.
            if (virtualViewId == 0) {
                return chip.performClick();
            }
            if (virtualViewId == 1) {
                // A click on view 1 plays the click sound and calls chip.onCloseIconClickListener. It reports handled
                // only if that listener exists.
                return chip.performCloseIconClick();
            }
        }
        // Any action other than click, or any other view id, is not handled.
        return false;
    }

    @Override
    public final void onPopulateNodeForHost(NodeInfo node) {
        Chip chip = this.chip;
        node.info.setCheckable(chip.isCheckable());
        node.info.setClickable(chip.isClickable());
        node.setClassName(chip.getAccessibilityClassName());
        node.info.setText(chip.getText());
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfo node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        CharSequence str = "";
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            // An explicit close-icon description wins over the generated one.
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                if (!TextUtils.isEmpty(text)) {
                    str = text;
                }
                // The chip text is formatted into the resource string, or an empty string when the
                // text is empty. trim drops the whitespace left around the empty value.
                accessibilityNodeInfo.setContentDescription(context.getString(2131820714, str).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(closeIconBoundsInt(chip));
            NodeAction clickAction = NodeAction.ACTION_CLICK;
            node.addAction(clickAction);
            node.info.setEnabled(chip.isEnabled());
            return;
        }
        // Any id other than 1 gets an empty description and ChipAccessibilityHelper.EMPTY_BOUNDS as bounds.
        accessibilityNodeInfo.setContentDescription(str);
        accessibilityNodeInfo.setBoundsInParent(EMPTY_BOUNDS);
    }

    @Override
    public final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            // Records keyboard focus on the close icon and refreshes drawable state so the focused
            // look updates.
            chip.refreshDrawableState();
        }
    }
}
