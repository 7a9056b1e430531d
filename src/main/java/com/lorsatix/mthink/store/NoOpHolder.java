/*
 * Empty package-private class with no fields, constructors or methods.
 */
package com.lorsatix.mthink.store;

class NoOpHolder {
}
