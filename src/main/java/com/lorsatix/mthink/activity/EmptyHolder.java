/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorsatix.mthink.activity;

class EmptyHolder
{
}
