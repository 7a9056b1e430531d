package com.lorsatix.mthink.ui.view.dragger;

/**
 * Told when a DraggerView's content comes to rest open or closed, and of each drag step with the
 * fraction (0 open .. 1 closed) it has been pulled.
 */
public interface DraggerListener {
    void onOpen();

    void onClose();

    void onDrag(double percent);
}
