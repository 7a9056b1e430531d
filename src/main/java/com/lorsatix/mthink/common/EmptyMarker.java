/*
 * Declares a package-private class with no fields, methods or behaviour.
 */
package com.lorsatix.mthink.common;

class EmptyMarker {

}
