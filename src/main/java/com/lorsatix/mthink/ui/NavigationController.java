package com.lorsatix.mthink.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.PhotoPickerFragment;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.slidingmenu.SlidingMenu;

import java.util.ArrayList;

public class NavigationController {
    private FragmentManager fragmentManager = null;
    private View containerView;
    private SlidingMenu slidingMenu;
    private View animatedView;
    /**
     * Index 0 is the top. addToStack inserts there, and peek and getAt(0) read there.
     */
    private ArrayList<PhotoPickerFragment> stack = new ArrayList<PhotoPickerFragment>();

    public NavigationController(TTTalkActivity activity, View containerView, View animatedView) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerView = containerView;
        this.animatedView = animatedView;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    public boolean isEmpty() {
        return this.stack.isEmpty();
    }

    /**
     * Returns the top, or current, Fragment in the stack, or null if the stack is empty.
     *
     * @return the current fragment.
     */
    public PhotoPickerFragment peek() {
        PhotoPickerFragment pillow = null;

        if (!stack.isEmpty()) {
            pillow = stack.get(0);
        }

        return pillow;
    }

    /**
     * reveal screen.
     *
     * @param screen screen reveal screen.
     * @param enter  screen enter animation.
     * @param exit   screen exit animation.
     */
    public void push(PhotoPickerFragment screen, int enter, int exit) {
        PhotoPickerFragment current = peek();
        // Pushing the same request number as the current top is a no-op. screen must be non-null,
        // since setTransition is always called on it.
        if (current != null && current.getScreenId() == screen.getScreenId()) {
            return;
        }

        // Stores the transition code so popDefault can later pick the matching reverse animations.
        screen.setTransition(ScreenStack.transitionFor(enter, exit));
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.setCustomAnimations(enter, exit);
        ft.show(screen);

        if (current != null) {
            ft.hide(current);
        } else if (exit != 0) {
            Animation ani = AnimationUtils.loadAnimation(TTTalkApplication.appContext, exit);
            this.animatedView.startAnimation(ani);
        }

        ft.add(this.containerView.getId(), screen);

        if (!ft.isEmpty()) {
            ft.commitAllowingStateLoss();
            this.fragmentManager.executePendingTransactions();
        }

        // The stack is updated only after the fragment transaction has been set up.
        addToStack(screen);

        // The sliding menu stays disabled while any screen is pushed. pop re-enables it only once
        // the stack is empty.
        if (hasSlidingMenu()) {
            slidingMenu.setSlidingMenuEnabled(false);
        }
    }

    private PhotoPickerFragment removeTop() {
        PhotoPickerFragment screen = null;

        if (!stack.isEmpty()) {
            screen = stack.get(0);
            if (screen != null) {
                stack.remove(0);
            }
        }

        return screen;
    }

    public PhotoPickerFragment pop(int enter, int exit) {
        PhotoPickerFragment screen;
        PhotoPickerFragment next;

        screen = peek();

        if (screen != null) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            // next is the screen just below the top. When there is none, a non-zero enter
            // animation is played on animatedView.
            next = getAt(1);

            ft.setCustomAnimations(enter, exit);
            ft.hide(screen);

            if (next != null) {
                ft.show(next);
            } else if (enter != 0) {
                Animation ani = AnimationUtils.loadAnimation(TTTalkApplication.appContext, enter);
                this.animatedView.startAnimation(ani);
            }

            ft.remove(screen);

            if (!ft.isEmpty()) {
                ft.commitAllowingStateLoss();
                this.fragmentManager.executePendingTransactions();
            }

            // The entry is removed only after the transaction, so getAt(1) above still saw the
            // screen below.
            removeTop();

            if (this.hasSlidingMenu() && this.isEmpty()) {
                this.slidingMenu.setSlidingMenuEnabled(true);
            }
        }

        return screen;
    }

    /**
     * Pops the current screen using the transition type that was used to reveal it.
     */
    public PhotoPickerFragment popDefault() {
        // The stack must not be empty, because peek returns null and getTransition would throw.
        // Codes 2, 0 and unknown values all pop with hold/slide_to_bottom.
        PhotoPickerFragment screen = peek();
        int ft = screen.getTransition();
        PhotoPickerFragment r;

        switch (ft) {
            case 1:
                r = pop(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
            case 3:
                r = pop(R.anim.slide_zoom_in, R.anim.slide_to_right);
                break;
            case 2:
            default:
                r = pop(R.anim.hold, R.anim.slide_to_bottom);
                break;
        }

        return r;
    }

    /**
     * Returns true if this controller has the sliding menu.
     *
     * @return true if this controller has a slidingmenu.
     */
    public boolean hasSlidingMenu() {
        return this.slidingMenu != null;
    }

    private void addToStack(PhotoPickerFragment screen) {
        stack.add(0, screen);
    }

    /**
     * Retrieves the fragment at a given index in the
     * stack.
     *
     * @return the fragment or null if none is found at
     *         the given index.
     */
    public PhotoPickerFragment getAt(int index) {
        int maxIndex = stack.size() - 1;
        PhotoPickerFragment f = null;

        // Negative or too-large indexes return null. On an empty stack maxIndex is -1.
        if (0 <= index && maxIndex >= index) {
            f = stack.get(index);
        }

        return f;
    }
}
