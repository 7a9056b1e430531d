/*
 * Declares an empty package-private class with no members.
 */
package com.lorsatix.mthink.common;

class EmptyHolder {
}
