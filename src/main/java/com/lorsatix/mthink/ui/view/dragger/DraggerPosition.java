package com.lorsatix.mthink.ui.view.dragger;

/**
 * The edge a DraggerView's content is pulled away from to close it: TOP closes by dragging down,
 * BOTTOM by dragging up, LEFT by dragging right and RIGHT by dragging left.
 */
public enum DraggerPosition {
    TOP, BOTTOM, LEFT, RIGHT
}
