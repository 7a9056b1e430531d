package com.lorsatix.mthink.activity;

/**
 * Closes the main activity's sliding menu as a Runnable so it can run later.
 */
class MainMenuRefreshRunnable implements Runnable
{
    final MainMenuHandler owner;

    MainMenuRefreshRunnable(MainMenuHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.activity.slidingMenu.closeMenu();
    }
}
