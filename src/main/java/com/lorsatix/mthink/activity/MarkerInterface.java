/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.lorsatix.mthink.activity;

public interface MarkerInterface {
}
