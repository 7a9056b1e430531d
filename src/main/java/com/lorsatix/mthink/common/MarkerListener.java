/*
 * Public interface that declares no methods, so implementers have nothing to provide.
 */
package com.lorsatix.mthink.common;

public interface MarkerListener {

}
